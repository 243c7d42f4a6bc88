/*
 * Stand-in for the relay server, which can't be had here: a small working replacement for tests
 * and tries on this machine. It routes frames between processes by id.
 */
package stub;

import com.uc.expenditure.daegu.misc.MapForm;
import com.uc.expenditure.daegu.misc.Utils;
import com.uc.expenditure.daegu.uccomm.UcCommHead;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads UcCommHead frames (the header, then DTSIZE bytes) from each connection, remembers the
 * connection under each frame's SRCID, and forwards each COMMAND 3 frame unchanged to the
 * connection remembered under its DESTID. A frame for an id that nobody holds is dropped.
 * Usage: UcCommServer PORT
 */
public class UcCommServer implements Runnable {

    private final ServerSocket server;
    private final Map<String, OutputStream> connections = new ConcurrentHashMap<>();

    public UcCommServer(int port) throws IOException {
        server = new ServerSocket(port);
    }

    public static void main(String[] args) throws IOException {
        new UcCommServer(Integer.parseInt(args[0])).run();
    }

    public void run() {
        try {
            while (true) {
                Socket socket = server.accept();
                CountDownLatch registered = new CountDownLatch(1);
                new Thread(() -> serve(socket, registered)).start();
                // ids are learnt in the order the connections came: the next one waits (a second
                // at most) for this one's first frame
                registered.await(1, TimeUnit.SECONDS);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket socket, CountDownLatch registered) {
        UcCommHead header = new UcCommHead();
        OutputStream out = null;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            while (true) {
                byte[] frame = new byte[header.getLen()];
                in.readFully(frame);
                MapForm head = header.parseHeadBuff(frame);
                int size = Utils.getInt((String) head.getMap("DTSIZE"));
                frame = Arrays.copyOf(frame, header.getLen() + size);
                in.readFully(frame, header.getLen(), size);
                connections.put((String) head.getMap("SRCID"), out);
                registered.countDown();
                if (Utils.getInt((String) head.getMap("COMMAND")) == 3) {
                    forward((String) head.getMap("DESTID"), frame);
                }
            }
        } catch (IOException e) {
            // the connection ended
        } finally {
            registered.countDown();
            connections.values().remove(out);
        }
    }

    private void forward(String destId, byte[] frame) {
        OutputStream dest = connections.get(destId);
        if (dest == null) return;
        try {
            synchronized (dest) {
                dest.write(frame);
                dest.flush();
            }
        } catch (IOException e) {
            connections.values().remove(dest);
        }
    }
}
