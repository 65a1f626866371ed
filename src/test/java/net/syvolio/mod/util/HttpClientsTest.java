/*
 * Checks that the mod's outbound HTTP client follows the shared proxy settings. In selected mode a
 * request reaches a local endpoint that acts as an HTTP proxy. In launcher mode the resolved proxy
 * has host launcher.invalid, and in direct mode no proxy is used.
 */
package net.syvolio.mod.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Proxy;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import net.syvolio.mod.TestEndpoint;
import net.syvolio.mod.TestGame;
import net.syvolio.mod.proxy.ProxyEntry;
import net.syvolio.mod.proxy.ProxySettings;

import org.junit.jupiter.api.Test;

class HttpClientsTest {
    /**
     * Both tests share and change this config, so each test sets the mode it needs before it
     * asserts.
     */
    private final ProxySettings proxy = TestGame.config().proxySettings();

    @Test
    void outboundRequestGoesThroughTheSelectedHttpProxy() throws Exception {
        // The endpoint replies with a fixed body of "ok" (hence Content-Length 2) and then closes,
        // so it can act as the proxy.
        try (TestEndpoint endpoint = new TestEndpoint("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok")) {
            proxy.add(new ProxyEntry(ProxyEntry.Type.HTTP, "127.0.0.1", endpoint.port()));
            proxy.setMode(ProxySettings.Mode.SELECTED);
            HttpResponse<String> response = HttpClients.outbound(Duration.ofSeconds(4), false)
                    .send(HttpRequest.newBuilder(URI.create("http://updates.invalid/latest")).build(),
                            HttpResponse.BodyHandlers.ofString());
            assertEquals("ok", response.body());
            // A client that goes through an HTTP proxy puts the full URL in the request line. A
            // .invalid host never resolves, so the reply can only have come through the endpoint.
            assertTrue(endpoint.request.startsWith("GET http://updates.invalid/latest HTTP/1.1"), endpoint.request);
        }
    }

    @Test
    void launcherModeUsesTheGamesProxyAndDirectModeNone() {
        // Turns on the game setting for using a proxy before launcher mode is checked.
        TestGame.config().getSettings().setUseProxy(true);
        proxy.setMode(ProxySettings.Mode.LAUNCHER);
        assertEquals("launcher.invalid", ((java.net.InetSocketAddress) HttpClients.resolveProxy().address()).getHostString());
        proxy.setMode(ProxySettings.Mode.DIRECT);
        assertEquals(Proxy.NO_PROXY, HttpClients.resolveProxy());
    }
}
