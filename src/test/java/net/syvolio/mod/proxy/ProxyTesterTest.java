package net.syvolio.mod.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import net.syvolio.mod.TestEndpoint;

import org.junit.jupiter.api.Test;

/**
 * Runs ProxyTester against a loopback endpoint that sends one fixed reply. It checks the detail
 * text reported for SOCKS5 and HTTP proxies that reject the request, answer with the wrong
 * protocol, tunnel, or are not listening at all.
 */
class ProxyTesterTest {
    /**
     * join waits for the probe to finish before the try block closes the endpoint.
     */
    private static ProxyTester.Result probe(ProxyEntry.Type type, byte[] reply) throws Exception {
        try (TestEndpoint endpoint = new TestEndpoint(reply)) {
            return ProxyTester.test(new ProxyEntry(type, "127.0.0.1", endpoint.port())).join();
        }
    }

    @Test
    void failedProbesSayWhy() throws Exception {
        // A SOCKS5 method reply of 0xFF means no offered method was acceptable.
        assertEquals("SOCKS5 proxy rejected the offered method (authentication required?)",
                probe(ProxyEntry.Type.SOCKS, new byte[] {5, (byte) 0xFF}).detail());
        assertEquals("not a SOCKS5 endpoint", probe(ProxyEntry.Type.SOCKS, "HTTP/1.1 400".getBytes()).detail());
        ProxyTester.Result denied = probe(ProxyEntry.Type.HTTP, "HTTP/1.1 407 Proxy Authentication Required\r\n\r\n".getBytes());
        assertFalse(denied.ok());
        // The HTTP detail is the status line without its trailing CRLF.
        assertEquals("HTTP/1.1 407 Proxy Authentication Required", denied.detail());
        int closed;
        // Binding port 0 picks a free port, and closing the socket frees it again, so a connection
        // there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ProxyTester.Result refused = ProxyTester.test(new ProxyEntry(ProxyEntry.Type.SOCKS, "127.0.0.1", closed)).join();
        assertTrue(refused.detail().startsWith("ConnectException"), refused.detail());
    }

    @Test
    void httpProxyThatTunnelsPasses() throws Exception {
        try (TestEndpoint endpoint = new TestEndpoint("HTTP/1.1 200 Connection established\r\n\r\n")) {
            ProxyTester.Result result = ProxyTester.test(new ProxyEntry(ProxyEntry.Type.HTTP, "127.0.0.1", endpoint.port())).join();
            assertTrue(result.ok());
            assertTrue(endpoint.request.startsWith("CONNECT www.minecraft.net:443 HTTP/1.1"), endpoint.request);
        }
    }
}
