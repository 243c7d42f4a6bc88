/*
 * Drives UcCommClient through EchoClient, which registers as "ECHO" and answers each frame to its
 * sender. The first test goes through the relay with ClientMessageService as "T1", before and
 * after reConnect. The second connects to a bare ServerSocket, checks sendClientData refuses
 * before connect, then has 8 threads send 1000 frames each and reads the exact byte total. The
 * third checks sendNClose delivers its bytes and then closes the connection.
 */
package com.uc.expenditure.daegu.uccomm;

import com.uc.expenditure.daegu.Constants;
import com.uc.expenditure.daegu.StandIns;
import com.uc.expenditure.daegu.net.SocketDescImpl;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UcCommClientTest {

    /** Answers each frame with "sender|resOpt|payload". */
    static class EchoClient extends UcCommClient {
        /**
         * Static because mainInit reads it, so each test sets it before building an EchoClient.
         */
        static int serverPort;

        EchoClient() throws Exception {
        }

        public void mainInit() {
            header = new UcCommHead();
            sockDesc = new SocketDescImpl(header.getFieldList(), headKey, "DTSIZE", Constants.TYPEHEAD);
            hostAddr = "localhost";
            connPort = serverPort;
            procId = "ECHO";
        }

        public void onClose(SocketChannel sc) {
        }

        public void mainProcess(String sender, String resOpt, byte[] buff) {
            // The reply goes back to the sender with command "3" and the same resOpt; sending "안녕"
            // from T1 returns "T1|1|안녕".
            sendClientData("3", resOpt, sender, (sender + "|" + resOpt + "|" + new String(buff, UTF_8)).getBytes(UTF_8));
        }
    }

    private static String ask(int relayPort, String text) throws Exception {
        ClientMessageService service = new ClientMessageService();
        service.procId = "T1";
        service.Connect("localhost", relayPort);
        service.Send("ECHO", text.getBytes(UTF_8));
        String reply = new String(service.Recv(5), UTF_8);
        service.Disconnect();
        return reply;
    }

    @Test
    void framesReachMainProcessAndRepliesReachTheSenderAlsoAfterReConnect() throws Exception {
        EchoClient.serverPort = StandIns.startRelay();
        EchoClient client = new EchoClient();
        assertTrue(client.connect());
        // The client's loop runs on its own thread while the test acts as the other party.
        new Thread(client).start();
        // The request leaves as T1 for ECHO, and the relay carries the echo back to T1.
        assertEquals("T1|1|안녕", ask(EchoClient.serverPort, "안녕"));

        // After reConnect the same client must receive and answer again.
        assertTrue(client.reConnect());
        assertEquals("T1|1|again", ask(EchoClient.serverPort, "again"));
        client.ucClient.close();
    }

    @Test
    void sendClientDataFailsBeforeConnectAndDeliversEveryFrameWholeFromManyThreads() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            server.setReceiveBufferSize(4096);  // so that the client's send buffer fills
            EchoClient.serverPort = server.getLocalPort();
            EchoClient client = new EchoClient();
            byte[] data = new byte[1024];
            // Before connect there is no channel, and the call returns false.
            assertFalse(client.sendClientData("3", "1", "T1", data));
            assertTrue(client.connect());
            new Thread(client).start();
            // Accepted only now; the finished connection waits in the server's backlog until then.
            Socket peer = server.accept();
            peer.setSoTimeout(5000);
            Thread[] senders = new Thread[8];
            for (int i = 0; i < senders.length; i++) {
                senders[i] = new Thread(() -> {
                    for (int n = 0; n < 1000; n++) {
                        // A failed assertion here ends only this thread; the test then fails
                        // because the read below runs out of bytes and times out.
                        assertTrue(client.sendClientData("3", "1", "T1", data));
                    }
                });
                senders[i].start();
            }
            for (Thread sender : senders) {
                sender.join();
            }
            // the registration header from onConnect, then 8000 frames of header and data
            new DataInputStream(peer.getInputStream()).readFully(new byte[32 + 8000 * (32 + data.length)]);
            client.ucClient.close();
        }
    }

    @Test
    void sendNCloseDeliversItsBytesAndCloses() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            EchoClient.serverPort = server.getLocalPort();
            EchoClient client = new EchoClient();
            assertTrue(client.connect());
            Socket peer = server.accept();
            peer.setSoTimeout(5000);
            client.ucClient.sendNClose(server.getLocalPort(), "bye".getBytes(UTF_8));
            // readAllBytes returns only at end of stream, so reaching it shows the client closed
            // the connection.
            byte[] received = peer.getInputStream().readAllBytes();
            // One 32-byte header comes ahead of the three bytes of "bye".
            assertEquals(new UcCommHead().getLen() + 3, received.length);
            assertEquals("bye", new String(received, 32, 3, UTF_8));
        }
    }
}
