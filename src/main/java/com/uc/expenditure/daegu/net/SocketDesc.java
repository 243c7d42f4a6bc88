package com.uc.expenditure.daegu.net;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.List;

/**
 * 소켓 서버로부터 수신한 Buffer등을 처리하고 저장하기 위한 객체의 Interface.
 */
public interface SocketDesc {
	/**
	 * 현재 수신된 전문의 Buffer를 넘겨 받아서 기왕에 저장된 버퍼와 합쳐서 새로운 목록의 전문을 생성한다.
	 */
	public List assembleBuffer(byte[] recvBuff, int recvLen);
	/**
	 * iOps 를 설정한다.
	 */
	public void interestOps(int iOps);
	/**
	 * SelectionKey 와 ops 를 Setting한다.
	 */
	public void setSockDesc(SelectionKey selectKey, int ops);
	/**
	 * 신규 SelectionKey와 ops를 설정하고 SocketDesc 객체를 생성한다.
	 */
	public SocketDesc newSocketDesc(SelectionKey selectKey, int ops);
	/**
	 * Socket port를 가져온다.
	 */
	public int getPort();
	/**
	 * 실제 현재 수행중인 SelectionKey를 가져온다.
	 */
	public SelectionKey getSelectionKey();
	/**
	 * 현재 구성된 socket을 가져온다.
	 */
	public SocketChannel getSocket();
	/**
	 * SocketDesc에서 관리하는 현재 저장된 수신 버퍼를 가져온다.
	 */
	public List getRecvQueue();
	/**
	 * SocketDesc에서 관리하는 현재 저장된 송신 버퍼를 가져온다.
	 */
	public List getSendQueue();
}
