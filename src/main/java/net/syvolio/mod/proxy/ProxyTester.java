/*
 * Runs a connectivity probe for one proxy entry on the common fork-join pool and completes with a
 * Result rather than failing the future. The dispatcher picks the HTTP or SOCKS5 probe, and both
 * open their socket through the shared connect helper, which applies the same timeout to
 * connecting and reading. Latency runs from just before connecting until the first reply is read,
 * or until the failure. Any exception from either probe becomes a failed Result carrying the
 * exception's class name and message.
 */
package net.syvolio.mod.proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import net.syvolio.mod.SyvoLio;

/**
 * Connectivity probe for {@link ProxyEntry}s.
 *
 * <p>HTTP proxies are probed with an HTTP {@code CONNECT} to a known host; a status line
 * containing {@code 200} means the proxy answered and is willing to tunnel. Every other proxy
 * type is probed with the SOCKS5 method-selection handshake: only the no-authentication method
 * is offered, so a reply of {@code 0x00} means the endpoint is usable without credentials, while
 * {@code 0xFF} means the proxy rejected that method.
 */
public final class ProxyTester {
    private ProxyTester() {}

    /**
     * Bounds the TCP connect and, through the socket read timeout, each blocking read, so a dead
     * proxy fails after about 4 s per stage.
     */
    private static final int TIMEOUT_MS = 4000;
    private static final String PROBE_HOST = "www.minecraft.net";
    private static final int PROBE_PORT = 443;

    /**
     * latencyMs is -1 only when no probe was attempted; detail is a human-readable reason or the
     * proxy's reply.
     */
    public record Result(boolean ok, long latencyMs, String detail) {}

    public static CompletableFuture<Result> test(ProxyEntry entry) {
        return CompletableFuture.supplyAsync(() -> {
            // Checked inside the async task, so callers always get a completed Result instead of
            // an exception.
            if (entry == null || !entry.isValid()) return new Result(false, -1, "no proxy selected");
            // Taken before connect, so latency includes host resolution and the TCP handshake.
            long started = System.nanoTime();
            try {
                return entry.type() == ProxyEntry.Type.HTTP
                        ? probeHttp(entry, started)
                        : probeSocks(entry, started);
            } catch (Exception e) {
                SyvoLio.LOGGER.debug("[SyvoLio] Proxy probe failed for {}: {}", entry.id(), e.getMessage());
                // Failures still report elapsed time; a read timeout, for example, shows roughly
                // 4000 ms.
                return new Result(false, elapsed(started), e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        });
    }

    private static Result probeHttp(ProxyEntry entry, long started) throws IOException {
        try (Socket socket = connect(entry)) {
            OutputStream out = socket.getOutputStream();
            String request = "CONNECT " + PROBE_HOST + ':' + PROBE_PORT + " HTTP/1.1\r\n"
                    + "Host: " + PROBE_HOST + ':' + PROBE_PORT + "\r\n"
                    + "User-Agent: SyvoLio/" + SyvoLio.getVersion() + "\r\n"
                    + "\r\n";
            // ISO-8859-1 encodes each request character as exactly one byte.
            out.write(request.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            // Only the status line is read; headers are ignored and the socket closes when the try
            // block ends.
            String statusLine = reader.readLine();
            long latency = elapsed(started);
            if (statusLine == null) {
                return new Result(false, latency, "no response to CONNECT");
            }
            // "HTTP/1.1 200 Connection Established" and "HTTP/1.0 200 OK" both qualify.
            boolean ok = statusLine.contains(" 200");
            // The trimmed status line becomes the detail whether or not the probe succeeded.
            return new Result(ok, latency, statusLine.trim());
        }
    }

    private static Result probeSocks(ProxyEntry entry, long started) throws IOException {
        try (Socket socket = connect(entry)) {
            OutputStream out = socket.getOutputStream();
            // VER=5, NMETHODS=1, METHODS={0x00 NO AUTHENTICATION REQUIRED}
            out.write(new byte[] {0x05, 0x01, 0x00});
            out.flush();
            byte[] reply = new byte[2];
            // A single read is used; end of stream (-1) or a lone byte both fall into the
            // truncated case.
            int read = socket.getInputStream().read(reply);
            long latency = elapsed(started);
            if (read < 2) {
                return new Result(false, latency, "truncated SOCKS5 greeting");
            }
            if (reply[0] != 0x05) {
                return new Result(false, latency, "not a SOCKS5 endpoint");
            }
            if (reply[1] == 0x00) {
                return new Result(true, latency, "SOCKS5, no authentication required");
            }
            // The cast is needed because Java bytes are signed: 0xFF is read back as -1, not 255.
            if (reply[1] == (byte) 0xFF) {
                return new Result(false, latency, "SOCKS5 proxy rejected the offered method (authentication required?)");
            }
            // Masking with 0xFF prints byte -128 as "80" rather than "ffffff80".
            return new Result(false, latency, "SOCKS5 proxy chose unsupported method 0x"
                    + Integer.toHexString(reply[1] & 0xFF));
        }
    }

    /**
     * Closes the socket if connecting fails, so callers only own it once it is returned.
     */
    private static Socket connect(ProxyEntry entry) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(entry.host(), entry.port()), TIMEOUT_MS);
            // Later reads throw SocketTimeoutException after the timeout, which test turns into a
            // failed Result.
            socket.setSoTimeout(TIMEOUT_MS);
            return socket;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }

    private static long elapsed(long startedNanos) {
        // nanoTime is monotonic; integer division truncates, so 4,999,999 ns gives 4 ms.
        return (System.nanoTime() - startedNanos) / 1_000_000;
    }
}
