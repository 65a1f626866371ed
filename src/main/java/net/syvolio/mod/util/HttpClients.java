/*
 * Builds java.net.http clients whose traffic goes through a single proxy chosen when the client is
 * built. A proxy from the mod config takes precedence, then the game client's launcher proxy,
 * otherwise a direct connection. The proxy is fixed at build time, so later config changes only
 * affect clients built afterwards.
 */
package net.syvolio.mod.util;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.time.Duration;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.syvolio.mod.config.SyvoLioConfig;

public final class HttpClients {
    private HttpClients() {}

    public static HttpClient outbound(Duration connectTimeout, boolean followRedirects) {
        HttpClient.Builder builder = HttpClient.newBuilder()
                .connectTimeout(connectTimeout)
                .followRedirects(followRedirects
                        ? HttpClient.Redirect.NORMAL
                        : HttpClient.Redirect.NEVER);
        Proxy proxy = resolveProxy();
        // Every request from this client uses the proxy resolved here, whatever its URI.
        builder.proxy(new FixedProxySelector(proxy));
        return builder.build();
    }

    public static Proxy resolveProxy() {
        Proxy configured = SyvoLioConfig.getInstance().proxySettings().activeProxy();
        if (configured != null) return configured;
        Minecraft client = Minecraft.getInstance();
        // Lookup failures on an odd runtime fall through to a direct connection instead of
        // propagating.
        if (client != null) {
            try {
                Proxy launcher = client.getProxy();
                if (launcher != null) return launcher;
            } catch (RuntimeException ignored) {
                // Best-effort only for an uninitialized/unusual client runtime.
            }
        }
        return Proxy.NO_PROXY;
    }

    public static final class FixedProxySelector extends ProxySelector {
        private final Proxy proxy;

        public FixedProxySelector(Proxy proxy) {
            // A null proxy becomes a direct connection, so select never returns a null element.
            this.proxy = proxy == null ? Proxy.NO_PROXY : proxy;
        }

        @Override
        public List<Proxy> select(URI uri) {
            return List.of(proxy);
        }

        /**
         * With no alternative proxy to try, a failed connection is simply reported to the caller.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }
}
