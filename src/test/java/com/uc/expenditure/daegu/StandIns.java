/*
 * Gives tests a free local port and runs a UcCommServer on it in a background thread.
 */
package com.uc.expenditure.daegu;

import stub.UcCommServer;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Starts the relay stand-in in-process for the network tests.
 */
public class StandIns {

    public static int freePort() throws IOException {
        // The port is free only at the moment of asking; the socket is closed before the port is
        // handed on.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static int startRelay() throws IOException {
        int port = freePort();
        Thread relay = new Thread(new UcCommServer(port));
        // A daemon thread, so the relay never keeps the test JVM alive.
        relay.setDaemon(true);
        relay.start();
        return port;
    }
}
