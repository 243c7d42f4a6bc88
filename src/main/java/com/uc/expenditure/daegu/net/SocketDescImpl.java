package com.uc.expenditure.daegu.net;

import com.uc.expenditure.daegu.Constants;
import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.misc.Utils;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * SocketDesc Interface를 구현한 클래스로서 소켓 서버와 실제 통신을 할때 발생할 수 있는 수신버퍼 및 송신버퍼를 저장하고
 * 이러한 버퍼의 in/out을 관리한다.
 * 하나의 SocketDesc 객체는 Socket Port별로 저장되어서 Port별로 각 Port와 통신하기 위한 Socket, 수신버퍼, 송신버퍼를
 * 별도로 가지게 되며 이러한 Socket Port의 SocketDesc를 UcSocket에서 관리한다.
 */
public class SocketDescImpl implements SocketDesc{
	/**
	 * 현재 수행되는 SelectionKey
	 */
	public SelectionKey selectKey = null;
	/**
	 * 소켓 서버와 연결되어 있는 Socket Channel
	 */
	public SocketChannel socket;
	/**
	 * 소켓 서버와 연결되어 있는 Socket Port
	 */
	public int port;
	/**
	 * SocketDesc에서 설정되어 있는 Operations 현재는 1(read), 4(write), 8(connect)
	 */
	public int ops;
	/**
	 * 수신버퍼 임시 저장 (전문형태로 맞춰진)
	 */
	public List recvQueue;
	/**
	 * 송신버퍼 임시 저장 (전문형태로 맞춰진)
	 */
	public List sendQueue;
	/**
	 * Socket을 통해서 수신되어 저장되는 데이터 버퍼
	 */
	private byte[] recvBuff;
	/**
	 * 저장된 전문의 형태를 알기위한 전문서식 객체
	 */
	private FieldList headList = null;
	// 수신 전문의 시작부분과 일치해야 하는 헤더 문자열
	private String headKey = null;
	/**
	 * 전문의 길이를 처리하기 위한 헤더의 길이를 담고 있는 Key값
	 * ex)전문서식.put("길이", 8);  ==> lenKey : "길이"
	 */
	private String lenKey = null;// 길이부분의 키값
	private int headLen = 0;	 // 헤더+길이 의 전체길이를 쳐리하기위한 헤더의 길이(수신버퍼에 전문을 만들때 필요하다)
	private int parseLen = 0;	 // 수신버퍼에서 전문을 만들기위해 파싱해야하는 길이(전문서식 전체 길이)
	private int type = 0;		// 헤더 길이 처리 방식 (Constants.TYPEHEAD, TYPENOHEAD, TYPEFIELDLEN)

	public SocketDescImpl(FieldList headList, String headKey, String lenKey, int type) {
		this.headList = headList;
		this.headKey = headKey;
		this.lenKey = lenKey;
		this.type = type;
		// No frame is parsed until at least the full header format length is buffered.
		this.parseLen = headList.getFieldListLen();

		// headLen is added to the length field's value to get the frame size. With a 20-byte
		// header and a length value of 100, TYPEHEAD gives 120 and TYPENOHEAD gives 100.
		// TYPEFIELDLEN adds only the length field's own size.
		if(this.type == Constants.TYPEHEAD){
			this.headLen = headList.getFieldListLen();
		}else if(this.type == Constants.TYPENOHEAD){
			this.headLen = 0;
		}else if(this.type == Constants.TYPEFIELDLEN){
			Field field = headList.getField(lenKey);
			// If lenKey is not in the format, headLen stays 0.
			if(field != null)
			{
				this.headLen = (int) field.getFieldSize();
			}
		}
		// new array list
		this.recvQueue = new ArrayList();
		this.sendQueue = new ArrayList();
	}

	public SocketDescImpl() {
		this.recvQueue = new ArrayList();
		this.sendQueue = new ArrayList();
	}
	/**
	 * 현재 SelectionKey를 가져오고 interestOps을 설정한다.
	 */
	public void interestOps(int iOps) {
		if(selectKey != null){
			selectKey.interestOps(iOps);
		}
	}
	/**
	 * 수신된 버퍼를 기왕에 저장된 버퍼에 합쳐서 전문(수신버퍼)을 생성한다.
	 * 수신된 버퍼의 길이를 저장된 버퍼에 추가하여 새로운 멤버변수
	 * recvBuff를 생성하고 수신된 버퍼중 recvLen 길이만큼 복사 추가한다.
	 * 전문서식 객체가 초기화되어 설정된 경우와 설정되지 않은 경우를 구별해서 처리한다.
	 * 전문서식 객체가 설정된 경우는 recvBuff의 길이가 전문서식의 길이보다 길거나 같을때는 전문서식 객체를
	 * 이용하여 헤더와 길이를 파싱하고 전문서식의 길이 + 길이부분의 길이 만큼의 전문데이터를 복사하여 하나의 전문을
	 * 만든다. recvBuff 길이보다 파싱된 길이가 큰 경우는 추가로 데이터가 수신되는 때까지 recvBuff를 저장한다.
	 * 전문서식 객체가 설정되지 않은 경우는 recvBuff 전체를 하나의 전문(수신버퍼)로 만든다.
	 */
	public List assembleBuffer(byte[] recvBuff, int recvLen) {
		// merge datas
		if(this.recvBuff == null) {
			// Only recvLen bytes are copied, because the caller reuses its read array for every
			// channel.
			this.recvBuff = new byte[recvLen];
			System.arraycopy(recvBuff, 0, this.recvBuff, 0, recvLen);
		} else {
			byte[] tmpBuff = this.recvBuff.clone();
			this.recvBuff = new byte[tmpBuff.length + recvLen];
			System.arraycopy(tmpBuff, 0, this.recvBuff, 0, tmpBuff.length);
			System.arraycopy(recvBuff, 0, this.recvBuff, tmpBuff.length, recvLen);
		}

		// Without a format and length key, each received chunk is queued as one frame, unsplit.
		if(this.headList == null || this.lenKey == null) {
			recvQueue.add(ByteBuffer.wrap(this.recvBuff));
			this.recvBuff = null;
		} else {
			// assemble
			return assembleBuffer();
		}

		return this.recvQueue;
	}
	/**
	 * Socket으로 받은 데이터를 조립하여 하나의 전문완성한다.
	 */
	private List assembleBuffer() {
		try {
			String recvStr;
			byte[] frameBuff;
			int bufSize;
			int dataSize;
			byte[] tmpBuff;
			// Loops so that several complete frames arriving in one read are all queued. Leftover
			// bytes stay buffered for the next call.
			while(this.recvBuff.length >= this.parseLen) {
				// 헤더 문자열이 일치하지 않으면 저장된 버퍼를 버린다.
				recvStr = new String(this.recvBuff);
				// A header mismatch discards everything buffered, including any frames that follow
				// it.
				if(headKey != null && !recvStr.substring(0, headKey.length()).equals(headKey))
				{
					this.recvBuff = null;
					break;
				}
				// header parse
				MapForm headMap = this.headList.parseMessage(this.recvBuff, 0);
				// The length field is parsed from its text form as an integer.
				dataSize = Utils.getInt(headMap.getMap(lenKey).toString());
				// frame size
				bufSize = dataSize + headLen;
				// 길이가 음수이거나 전문 크기가 0 이하이면 저장된 버퍼를 버린다.
				if(dataSize < 0 || bufSize <= 0)
				{
					this.recvBuff = null;
					break;
				}
				// The frame is still incomplete, so the bytes are kept until more data arrives.
				if(this.recvBuff.length < bufSize) break;
				// copy data
				frameBuff = new byte[bufSize];
				System.arraycopy(this.recvBuff, 0, frameBuff, 0, bufSize);
				// add to queue
				this.recvQueue.add(ByteBuffer.wrap(frameBuff));
				// remain buffer set
				tmpBuff = this.recvBuff.clone();
				// check
				if(tmpBuff.length < bufSize)
					break;
				// An exact fit leaves a zero-length array rather than null, so the next call takes
				// the merge branch.
				this.recvBuff = new byte[tmpBuff.length - bufSize];
				System.arraycopy(tmpBuff, bufSize, this.recvBuff, 0, this.recvBuff.length);
			}
		} catch (Exception e) {
			// Exceptions are swallowed. Frames queued before the failure are still returned.
			e.printStackTrace();
		}

		return this.recvQueue;
	}
	/**
	 * 같은 전문서식을 가진 SocketDesc 객체를 생성하고 SelectionKey와 ops를 설정한다.
	 */
	public SocketDesc newSocketDesc(SelectionKey selectKey, int ops) {
		SocketDesc sd;
		if(this.headList == null)
			sd = new SocketDescImpl();
		else
			sd = new SocketDescImpl(this.headList, this.headKey, this.lenKey, this.type);
		// Each connection gets its own buffers and queues but shares the same frame format.
		sd.setSockDesc(selectKey, ops);
		return sd;
	}
	/**
	 * 현재 SelectionKey를 가져온다.
	 */
	public SelectionKey getSelectionKey() {
		return this.selectKey;
	}
	/**
	 * 서버와의 소켓 접속후 전문통신을 위해 필요한 멤버변수를 설정한다.
	 */
	public void setSockDesc(SelectionKey selectKey, int ops) {
		this.selectKey = selectKey;
		if(selectKey != null){
			this.socket = (SocketChannel) selectKey.channel();
			this.port = this.socket.socket().getPort();
			selectKey.interestOps(ops);
		}
		this.ops = ops;
	}
	/**
	 * 접속되어 있는 소켓의 Port
	 */
	public int getPort() {
		return this.port;
	}
	/**
	 * 수신전문버퍼(수신 list)
	 */
	public List getRecvQueue() {
		return this.recvQueue;
	}
	/**
	 * 소켓
	 */
	public SocketChannel getSocket() {
		return this.socket;
	}
	/**
	 * 송신전문버퍼(송신 list)
	 */
	public List getSendQueue() {
		return this.sendQueue;
	}
}
