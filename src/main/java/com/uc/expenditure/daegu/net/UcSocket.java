package com.uc.expenditure.daegu.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TCP/IP 통신을 위한 Socket 구현 Abstract Class.
 * 연결된 Socket 및 수신버퍼, 송신버퍼를 저장하고 관리함.
 */
public abstract class UcSocket{
	protected SelectionKey selectKey = null;		// 연결된 세션
	private SocketDesc socketDesc = null;
	private SocketWorker socketWorker = null;
	public String proc_id = null;
	protected InetAddress hostAddress;				// ip 정보
	protected Selector selector;					// 채널중 하나의 상태변화를 감시하기 위한 객체

	public Selector getSelector(){
		return selector;
	}
	public void setSelector( Selector selector){
		this.selector = selector;
	}
	// 수신 및 송신데이터를 저장하는 해시맵 (연결socket 정보 저장)
	// 연결Port로 socketDesc를 찾아서 수신데이터와 송신데이터를 저장.
	private Map pendingData = new LinkedHashMap();
	/**
	 * One 20 KB buffer is shared by all channels, so at most 20480 bytes are taken per read.
	 */
	private ByteBuffer readBuffer = ByteBuffer.allocate(1024*20);		// 20K
	protected int port = 0;				// Socket Port

	public UcSocket(SocketDesc desc, SocketWorker worker) {
		this.socketDesc = desc;
		this.socketWorker = worker;
	}
	/**
	 * 서버와 실제 통신에서 서버로부터 수신한 데이터를 ByteBuffer를 이용하여 처리함.
	 * 1) 서버로부터 전송된 데이터를 readBuffer에 저장.
	 * 2) 서버로부터의 Socket 연결이 종료 된 경우에는 onClose를 이용하여 Socket의 연결을 해제함.
	 * 3) 수신된 데이터를 assembleBuffer를 이용해서 전문의 형태(전문서식 객체 SocketDesc담고 있어서 기존 전문수신 Buffer와 합침)로 수신버퍼(recvQueue)에 저장함
	 * 4) 수신버퍼를 참조하여 processData함수를 호출하고 이후 처리는 processData에서 수행되도록 의뢰함.
	 */
	protected void read(SelectionKey key) throws IOException, Exception {
		// Clear out our read buffer so it's ready for new data
		this.readBuffer.clear();

		// Descriptors are found by the channel's remote port, so only one entry is kept per remote
		// port.
		SocketDesc sockDesc = this.getSDByKey(key);

		int numRead = 0;
		// Attempt to read off the channel
		try {
			numRead = sockDesc.getSocket().read(this.readBuffer);
		} catch (IOException e) {
			// The remote forcibly closed the connection, cancel
			// the selection key and close the channel.
			this.pendingData.remove(new Integer(sockDesc.getPort()));
			sockDesc.getSocket().close();
			key.cancel();
			this.socketWorker.onClose(sockDesc.getSocket());
			return;
		}

		if (numRead == -1) {
			// Remote entity shut the socket down cleanly. Do the
			// same from our end and cancel the channel.
			this.pendingData.remove( new Integer(sockDesc.getPort()) );
			sockDesc.getSocket().close();
			key.cancel();
			this.socketWorker.onClose(sockDesc.getSocket());
			return;
		}

		// assemble buffers
		List queue = sockDesc.assembleBuffer(readBuffer.array(), numRead);
		// The queue is the descriptor's own recvQueue. Removing from it drains the frames in
		// arrival order.
		while(!queue.isEmpty()){
			// invoke processData
			byte[] recvBuf = ((ByteBuffer) queue.remove(0)).array();
			this.socketWorker.processData(sockDesc.getSocket(), recvBuf, recvBuf.length);
		}
	}
	/**
	 * Socket데이터를 서버로 송신한다.
	 * 1) 파라메터를 통해서 전달 받은 Socket Port를 통해서 해당 Socket과 연결된 SocketDesc객체를 가져 옮.
	 * 2) 송신버퍼에 송신대기 전문을 등록.
	 * 3) interestOps를 write로 설정하고 Selector를 깨워서 송신대기 데이터가 처리되도록 함.
	 */
	public synchronized void send(int port, byte[] data) throws IOException, Exception {

		SocketDesc sd = this.getSDByPort(port);

		List queue = sd.getSendQueue();
		// send only queues the data. The bytes go out later in write(), on the selector thread.
		queue.add(ByteBuffer.wrap(data));
		
		sd.interestOps(SelectionKey.OP_WRITE);
		
		// Wakes a blocked select so that the new OP_WRITE interest takes effect.
		selector.wakeup();
	}
	/**
	 * Socket데이터 송신 및 접속종료
	 */
	public void sendNClose(int port, byte[] data) throws Exception {

		SocketDesc sd = this.getSDByPort(port);
				
		ByteBuffer buf = ByteBuffer.wrap(data);
        // Loops until the whole buffer is written. An IOException stops writing, and the socket is
        // closed anyway.
        while(buf.remaining() > 0) {
        	try {
                sd.getSocket().write(buf);
        	}catch(IOException e) {
        		break;
        	}
        }	
        
        // The socket is closed one second after the last write returns.
        Thread.sleep(1000);
        
		delSDByPort(port, sd);
	}
	/**
	 * Socket과 관련된 Buffer를 삭제.
	 */
	private void delSDByPort(int port, SocketDesc sd) {
		try {
			sd.getSocket().close();	
			// 접속 끊네면 pendingData에서 제거
			synchronized (this.pendingData) {
				this.pendingData.remove(new Integer(port));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * 서버와 실제 통신에서 서버로 송신할 데이터를 ByteBuffer를 이용하여 처리함.
	 * 1) 파라메터를 통해서 전달 받은 SocketKey를 통해서 해당 Socket과 연결된 SocketDesc객체를 가져 옮.
	 * 2) selectKey가 없는 경우에는 연결 정보를 등록.
	 * 3) 송신버퍼를 참조함. 존재하면서 크기가 0인 경우 또는 존재하지 않는 경우는 처리할 데이터가 없는 경우이므로 interestOps를 read를 처리함.
	 * 4) 송신버퍼의 크기가 0이상인경우 송신버퍼에 들어 있는 모든 데이터를 서버로 전달함.
	 * 5) 송신버퍼에 들어있는 데이터를 다 처리하거나 처리도중 Socket종료등에 의해 exception 발생시에는 송신버퍼를 Empty로 만들고 interestOps를 read로 변환함.
	 */
	public synchronized void write(SelectionKey key) throws IOException {
		SocketChannel socketChannel = (SocketChannel) key.channel();

		// 소켓정보를 가져온다.
		SocketDesc sd = this.getSDByKey(key);

		if( sd.getSelectionKey() == null ) {
			sd.setSockDesc(key, key.interestOps());
		}
		
		List queue = sd.getSendQueue();
		// 데이터 전송
		if(queue == null || queue.size() == 0) {
			sd.interestOps(SelectionKey.OP_READ);
			return;
		}

		while (!queue.isEmpty()) {
			ByteBuffer buf = (ByteBuffer) queue.remove(0);
			try {
				socketChannel.write(buf);
			} catch(IOException e) {
				// On a write failure, all pending buffers for this socket are dropped.
				queue.clear();
				break;
			}

			// A partial write puts the buffer back in front and stops the loop; its rest and the
			// remaining queued buffers wait for the next writable event.
			if(buf.remaining() > 0){queue.add(0, buf); break;}
		}
		
		// Interest returns to OP_READ only once the queue is empty; otherwise OP_WRITE stays set.
		if (queue.isEmpty()) {
			sd.interestOps(SelectionKey.OP_READ);
		}
	}
	/**
	 * 연결 된 SocketKey로 Socket Port에 현재 연결된 전체 SocketDesc 객체를 가져온다.
	 */
	private SocketDesc getSDByKey(SelectionKey key) {
		SocketChannel socketChannel = (SocketChannel) key.channel();
		// 소켓의 Port를 가져온다.
		int port = socketChannel.socket().getPort();
		return this.getSDByPort(port);
	}
	/**
	 * 연결 된 Socket Port로 SocketDesc 객체를 가져옴.
	 */
	protected SocketDesc getSDByPort(int port) {
		SocketDesc sd;
		
		synchronized (this.pendingData) {
			sd = (SocketDesc) this.pendingData.get(new Integer(port));
		}
		return sd;	
	}	
	/**
	 * 신규 Socket 연결 이후의 후처리를 위한 함수.
	 */
	protected void finishConnection(SelectionKey key) throws IOException, Exception {
		SocketChannel socketChannel = (SocketChannel) key.channel();

		this.socketWorker.onConnect(socketChannel);
	}
	/**
	 * 신규 소켓 연결
	 */
	protected SocketChannel initiateConnection() throws IOException, Exception {

		SocketChannel socketChannel = SocketChannel.open();
		// The channel is non-blocking, so connect may return before the connection is established.
		socketChannel.configureBlocking(false);
		// Start a new connection
		this.selector = initSelector();
		
		try {
			socketChannel.connect(new InetSocketAddress(hostAddress, port));
		} catch (Exception e1) {
			e1.printStackTrace();
			socketChannel.close();
			this.selector.close();
			this.selector = null;
			
			throw e1;
		}

		socketChannel.register(this.selector, SelectionKey.OP_CONNECT);

		try {
			// finishConnect can return false while the connection is still pending. In that case
			// isConnected is false, no descriptor is stored, and onConnect is not called.
			socketChannel.finishConnect();
		} catch (IOException e) {
			socketChannel.close();
			this.selector.close();
			this.selector = null;
			throw e;
		}
		
		if(socketChannel.isConnected()) {
			// Registering again with the same selector returns the existing key. newSocketDesc
			// then switches its interest to OP_READ.
			this.selectKey = socketChannel.register(this.selector, SelectionKey.OP_CONNECT);
			
			// 소켓정보 저장한다.
			this.pendingData.put(new Integer(port), this.socketDesc.newSocketDesc(this.selectKey, SelectionKey.OP_READ));
			
			this.socketWorker.onConnect(socketChannel);
		}
		

		return socketChannel;
	}
	
	public Selector initSelector() throws IOException {
		// New selector
		return SelectorProvider.provider().openSelector();
	}	
	
	public int getPort (){
		return this.port;
	}
}
