/*
 * Blocking request and reply over a plain Socket: Connect opens it, Send writes one 32-byte
 * UcCommHead header then the data, Recv reads one header and exactly DTSIZE bytes after it, and
 * Disconnect closes it. The calls must come in that order, since socket is null before Connect and
 * after Disconnect.
 */
package com.uc.expenditure.daegu.uccomm;

import com.uc.expenditure.daegu.misc.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 중계서버에 접속하여 전문 하나를 보내고 그 응답을 기다리는 동기식 클라이언트.
 */
public class ClientMessageService {

    /** 송신자 ID (헤더의 SRCID) */
    protected String procId;

    private Socket socket = null;
    /**
     * One layout instance both builds the outgoing header and parses the incoming one.
     */
    private UcCommHead header = new UcCommHead();

    public void Connect(String addr, int port) throws IOException {
        socket = new Socket(addr, port);
    }

    /**
     * destId에게 헤더(COMMAND 3)와 data를 하나의 전문으로 보낸다.
     */
    public void Send(String destId, byte[] data) throws IOException {
        OutputStream out = socket.getOutputStream();
        // The header carries COMMAND "3", RESOPT "1", SRCID procId, DESTID destId, RESCD "0000"
        // and the data length in bytes; 6 bytes of data give DTSIZE "00000006".
        out.write(header.getHeadBuff("3", "1", procId, destId, "0000", data.length));
        out.write(data);
        out.flush();
    }

    /**
     * 최대 timeOut 초 동안 전문 하나를 기다려 헤더를 뺀 데이터를 반환한다. 시간초과나 접속종료시 예외.
     */
    public byte[] Recv(int timeOut) throws IOException {
        // The limit applies to each read underneath, so a reply arriving in slow pieces can take
        // longer in total; a timeout throws SocketTimeoutException, and 0 waits forever.
        socket.setSoTimeout(timeOut * 1000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[header.getLen()];
        // readFully throws EOFException if the peer closes before the whole header arrives.
        in.readFully(head);
        // A blank or non-numeric DTSIZE gives 0 and so an empty result; the other header fields of
        // the reply are not kept.
        byte[] data = new byte[Utils.getInt((String) header.parseHeadBuff(head).getMap("DTSIZE"))];
        in.readFully(data);
        return data;
    }

    public void Disconnect() throws IOException {
        // Calling it twice is harmless because the socket is set to null.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
