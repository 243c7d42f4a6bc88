package com.uc.expenditure.daegu.net;

import java.nio.channels.SocketChannel;

/**
 * 소켓통신시 필요한 다양한 이벤트를 처리하기 위한 인터페이스 객체.
 * 해당 인터페이스를 구현한 구현체를 만들고 이벤트 처리결과를 처리한다.
 */
public interface SocketWorker {
	/**
	 * 소켓서버에 연결될때의 통지되는 함수.
	 */
	public void onConnect(SocketChannel socket);
	/**
	 * socket server client가 접속하는 경우에 통지되는 함수.
	 */
	public void onAccept(SocketChannel socket);
	/**
	 * socket으로부터 수신되는 데이터를 처리하기 위한 함수.
	 */
	public void processData(SocketChannel socket, byte[] data, int length);
	/**
	 * socket이 종료되는 경우에 통지되는 함수
	 */
	public void onClose(SocketChannel socket);
}
