package net.syvolio.mod;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Test helper: a loopback endpoint that answers one connection with a fixed reply. */
public final class TestEndpoint implements AutoCloseable {
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());

    /** What the client sent first. */
    public volatile String request = "";

    public TestEndpoint(String reply) throws IOException {
        this(reply.getBytes(StandardCharsets.ISO_8859_1));
    }

    public TestEndpoint(byte[] reply) throws IOException {
        Thread thread = new Thread(() -> {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[2048];
                int read = in.read(buffer);
                request = new String(buffer, 0, Math.max(read, 0), StandardCharsets.ISO_8859_1);
                socket.getOutputStream().write(reply);
            } catch (IOException ignored) {
                // The test sees the client's side of a failure.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
