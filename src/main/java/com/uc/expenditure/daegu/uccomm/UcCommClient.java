/*
 * Base class for a client that exchanges framed messages over a socket channel, where each message
 * is a UcCommHead header followed by an optional payload. The constructor runs the subclass's
 * mainInit first, then builds the UcClientSocket from the host, port and socket descriptor that
 * mainInit should have set. reConnect starts run on a new thread, which drives the socket's main
 * loop. onConnect records the socket and announces this client, processData passes command 3
 * payloads to mainProcess, and each send method stamps procId as the source.
 */
package com.uc.expenditure.daegu.uccomm;

import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.net.SocketDesc;
import com.uc.expenditure.daegu.net.SocketWorker;
import com.uc.expenditure.daegu.net.UcClientSocket;

import java.io.IOException;
import java.net.Socket;
import java.nio.channels.SocketChannel;

public abstract class UcCommClient implements Runnable, SocketWorker {

    /**
     * mainInit must come first, because the UcClientSocket below reads sockDesc, hostAddr and
     * connPort, which would otherwise still be null or 0.
     */
    public UcCommClient() throws IOException, Exception {
        mainInit();
        ucClient = new UcClientSocket(sockDesc, this, hostAddr, connPort);
    }

    /**
     * Clears the selector and closes the old socket if it is connected, then builds and connects a
     * fresh socket, starting the loop thread only on success. A refused connection returns false
     * silently, and other failures are printed and also return false.
     */
    public boolean reConnect() throws IOException, Exception {
        boolean rv = false;
        try {
            ucClient.setSelector(null);
            if (ucClient.isConnect()) {
                ucClient.close();
            }

            ucClient = new UcClientSocket(sockDesc, this, hostAddr, connPort);
            SocketChannel sc = ucClient.connect();
            if (sc.isConnected()) {
                Thread th = new Thread(this);
                th.start();
            }
            rv = sc.isConnected();
        } catch (Exception e) {
            // Matching the exact class name keeps only a plain ConnectException quiet; subclasses
            // of it have other names and are printed.
            if (!e.getClass().getName().equals(
                    "java.net.ConnectException")) {
                e.printStackTrace();
            }
        }
        return rv;
    }

    /**
     * Unlike reConnect, this neither replaces the socket nor starts the loop thread, and it
     * reports failure the same way.
     */
    public boolean connect() throws IOException, Exception {
        boolean rv = false;
        try {
            SocketChannel sc = ucClient.connect();
            rv = sc.isConnected();
        } catch (Exception e) {
            if (!e.getClass().getName().equals(
                    "java.net.ConnectException")) {
                e.printStackTrace();
            }
        }
        return rv;
    }

    public abstract void mainInit();

    public void run() {
        ucClient.mainLoop();
    }

    public void onAccept(SocketChannel sc) {
    }

    // Sends an initial header (command 1) to commId once the connection is up
    public void onConnect(SocketChannel sc) {
        // The port of this socket is used by every sendData and sendClientData call, so those
        // calls fail, and return false, until onConnect has run.
        serverSocket = sc.socket();
        int resOpt = 1;
        int cmd = 1;
        String resCd = "0000";
        sendData(sc, String.valueOf(cmd), String.valueOf(resOpt), commId,
                resCd);
    }

    public void processData(SocketChannel sc, byte[] buff, int nread) {
        try {
            MapForm mf = header.parseHeadBuff(buff);
            int cmd = Integer.parseInt(mf.getMap("COMMAND").toString());
            String srcId = (String) mf.getMap("SRCID");
            // Commands other than 3 and 5 are ignored.
            switch (cmd) {
            case 3:
                int size = Integer.parseInt((String) mf.getMap("DTSIZE"));
                // Bytes after the header that were actually read. For example, with a 20-byte
                // header and nread 120, avail is 100, so a DTSIZE of 150 drops the message instead
                // of copying past the data.
                int avail = Math.min(nread, buff.length) - header.getLen();
                if (size < 0 || size > avail) {
                    break;
                }
                byte[] b = new byte[size];
                System.arraycopy(buff, header.getLen(), b, 0, size);
                mainProcess(srcId, (String) mf.getMap("RESOPT"), b);
                break;
            case 5:
                if (mf.getMap("RESOPT").equals("5")) {

                }
                break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends a header only, with data size 0, on the given channel.
     */
    public boolean sendData(SocketChannel sc, String cmd, String resOpt,
            String destId, String resCd) {
        try {
            byte[] buff = header.getHeadBuff(cmd, resOpt, procId, destId,
                    resCd, 0);
            ucClient.write(sc, serverSocket.getPort(), buff);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean sendData(String cmd, String resOpt, String destId, String resCd) {
        try {
            byte[] buff = header.getHeadBuff(cmd, resOpt, procId, destId,
                    resCd, 0);
            ucClient.write(serverSocket.getPort(), buff);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The header is copied into the first getLen bytes and the payload right after it, so
     * getHeadBuff must return at least getLen bytes. This overload goes through send rather than
     * write.
     */
    public boolean sendClientData(String cmd, String resOpt, String destId,
            String resCd, byte[] sendData) {
        try {
            byte[] buff = header.getHeadBuff(cmd, resOpt, procId, destId,
                    resCd, sendData.length);
            byte[] dd = new byte[sendData.length + header.getLen()];
            System.arraycopy(buff, 0, dd, 0, header.getLen());
            System.arraycopy(sendData, 0, dd, header.getLen(),
                    sendData.length);
            ucClient.send(serverSocket.getPort(), dd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same framing as the overload above, with the result code fixed to "0000".
     */
    public boolean sendClientData(String cmd, String resOpt, String destId,
            byte[] sendData) {
        try {
            byte[] dd = new byte[sendData.length + header.getLen()];
            byte[] buff = header.getHeadBuff(cmd, resOpt, procId, destId,
                    "0000", sendData.length);
            System.arraycopy(buff, 0, dd, 0, header.getLen());
            System.arraycopy(sendData, 0, dd, header.getLen(),
                    sendData.length);
            ucClient.send(serverSocket.getPort(), dd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract void mainProcess(String sender, String resOpt, byte[] buff);

    protected UcClientSocket ucClient = null;
    protected SocketDesc sockDesc = null;
    protected UcCommHead header = null;
    protected String hostAddr = null;
    protected int connPort = 0;
    protected String headKey = null;
    protected String lenthKey = null;
    /**
     * Set by onConnect, and its port selects the target in every send method.
     */
    private Socket serverSocket = null;
    /**
     * Source id written into every outgoing header.
     */
    protected String procId = null;
    /**
     * Destination of the command 1 header sent on connect.
     */
    protected String commId = null;
    protected Thread thr = null;
}
