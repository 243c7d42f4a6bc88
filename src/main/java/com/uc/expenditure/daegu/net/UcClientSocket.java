/*
 * Client side of the UcSocket layer. The constructor resolves the host and keeps the port, connect
 * stores the channel from the inherited initiateConnection, and mainLoop then drives that channel
 * by handing each ready key to the inherited finishConnection, read or write method. The channel
 * and selector are shared with those inherited members, so connect must run before mainLoop. The
 * two public write methods bypass the selector and send from the calling thread.
 */
package com.uc.expenditure.daegu.net;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * 소켓 서버에 접속하는 NIO 클라이언트. mainLoop에서 Selector로 수신, 송신을 처리한다.
 */
public class UcClientSocket extends UcSocket {
	private SocketChannel channel = null;

	public UcClientSocket(SocketDesc desc, SocketWorker worker, String hostAddr, int port) throws IOException {
		super(desc, worker);
		// Resolved once here; an unknown host makes the constructor throw UnknownHostException, an
		// IOException.
		this.hostAddress = InetAddress.getByName(hostAddr);
		this.port = port;
	}
	/**
	 * 서버에 접속한다.
	 */
	public SocketChannel connect() throws IOException, Exception {
		this.channel = initiateConnection();
		return this.channel;
	}

	public boolean isConnect() {
		// False before connect, since the channel is still null.
		return this.channel != null && this.channel.isConnected();
	}
	/**
	 * 접속을 끊고 Selector가 있으면 닫는다.
	 */
	public void close() throws IOException {
		if (this.channel != null) this.channel.close();
		if (this.selector != null) this.selector.close();
	}
	/**
	 * 채널이 닫히거나 Selector가 분리(setSelector(null))되거나 닫힐 때까지 이벤트를 처리한다.
	 */
	public void mainLoop() {
		// The selector is copied so the loop can tell when the field has been replaced and still
		// close the copy it was using.
		Selector sel = this.selector;
		try {
			while (sel != null && sel == this.selector && sel.isOpen() && this.channel.isOpen()) {
				// 분리된 Selector는 깨워지지 않으므로 주기적으로 확인한다.
				sel.select(500);
				Iterator it = sel.selectedKeys().iterator();
				while (it.hasNext()) {
					SelectionKey key = (SelectionKey) it.next();
					// The selector never clears its selected-key set, so without this remove the
					// same key would be handled again after the next select.
					it.remove();
					if (!key.isValid()) continue;
					// The else-if chain handles one event per key per pass, preferring connect
					// over read over write.
					if (key.isConnectable()) {
						finishConnection(key);
					} else if (key.isReadable()) {
						read(key);
					} else if (key.isWritable()) {
						write(key);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the loop, after which the selector is still closed below.
			e.printStackTrace();
		}
		try {
			// 분리된 Selector를 닫아야 거기 등록된 채널이 실제로 닫힌다.
			if (sel != null) sel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 데이터를 바로 모두 송신한다 (접속은 유지).
	 */
	public void write(SocketChannel sc, int port, byte[] data) throws IOException {
		ByteBuffer buf = ByteBuffer.wrap(data);
		// A channel write may take fewer bytes than remain, or none on a non-blocking channel with
		// a full send buffer, so the call repeats until everything is handed over.
		while (buf.remaining() > 0) {
			sc.write(buf);
		}
	}
	/**
	 * port에 연결된 소켓으로 데이터를 바로 모두 송신한다.
	 */
	public void write(int port, byte[] data) throws IOException {
		write(this.getSDByPort(port).getSocket(), port, data);
	}
}
