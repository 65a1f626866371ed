package net.syvolio.mod.proxy;

import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Locale;

/**
 * One user-supplied proxy: type, host and port.
 *
 * <p>
 * Credentials are not supported: input containing {@code @} is rejected, since
 * {@link #toProxy() Proxy} carries no credentials. Paths, queries and fragments are rejected as
 * well, because {@code java.net.Proxy} keeps none of them.
 */
public final class ProxyEntry {
    private static final String HTTP_SCHEME = "http://";

    private static final String SOCKS_SCHEME = "socks5://";

    private final Type type;

    private final String host;

    private final int port;

    /** The two transports the manager distinguishes. */
    public enum Type {
        HTTP,
        SOCKS
    }

    public ProxyEntry(Type type, String host, int port) {
        // A null type falls back to SOCKS, the same default that parse uses.
        this.type = type == null ? Type.SOCKS : type;
        // A null host becomes "", which fails isValid.
        this.host = host == null ? "" : host.trim();
        this.port = port;
    }

    public Type type() {
        return type;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    /** Canonical {@code scheme://host:port} form: list key and display string in one. */
    public String id() {
        return (type == Type.HTTP ? HTTP_SCHEME : SOCKS_SCHEME) + host + ":" + port;
    }

    public String display() {
        return id();
    }

    /** A valid entry has a non-blank host and a port in 1..65535. */
    public boolean isValid() {
        return !host.isBlank() && port > 0 && port <= 65535;
    }

    /** Converts to a {@link Proxy}; host names stay unresolved until connect time. */
    public Proxy toProxy() {
        // createUnresolved means the host name is not looked up when the Proxy is built.
        return new Proxy(type == Type.HTTP ? Proxy.Type.HTTP : Proxy.Type.SOCKS,
                InetSocketAddress.createUnresolved(host, port));
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", type.name());
        json.addProperty("host", host);
        json.addProperty("port", port);
        return json;
    }

    /**
     * Parses one stored entry; unknown types fall back to SOCKS and invalid entries yield
     * {@code null}.
     */
    public static ProxyEntry fromJson(JsonObject json) {
        if (json == null) {
            return null;
        }
        Type parsedType = Type.SOCKS;
        if (json.has("type")) {
            try {
                // Upper-cased with Locale.ROOT so "http" matches HTTP. Unknown names fall back to
                // SOCKS.
                parsedType = Type.valueOf(json.get("type").getAsString().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                parsedType = Type.SOCKS;
            }
        }
        String parsedHost = json.has("host") ? json.get("host").getAsString() : "";
        // A missing port becomes 0, which fails isValid, so fromJson returns null.
        int parsedPort = json.has("port") ? json.get("port").getAsInt() : 0;
        ProxyEntry entry = new ProxyEntry(parsedType, parsedHost, parsedPort);
        return entry.isValid() ? entry : null;
    }

    /** Result of {@link #parse}: the entry, or a translation key describing the problem. */
    public record ParseResult(ProxyEntry entry, String errorKey) {
        public boolean ok() {
            return entry != null;
        }
    }

    /**
     * Parses user input: {@code host:port}, {@code scheme://host:port} or IPv6 {@code [::1]:port}.
     * Scheme-less input defaults to SOCKS; an {@code http://} or {@code https://} scheme yields
     * an HTTP proxy.
     */
    public static ParseResult parse(String raw) {
        if (raw == null || raw.isBlank()) {
            return new ParseResult(null, "syvolio.proxy.error.empty");
        }
        String text = raw.trim();
        // Credentials are not supported.
        if (text.contains("@")) {
            return new ParseResult(null, "syvolio.proxy.error.credentials");
        }

        Type type = Type.SOCKS;
        // Only the first "://" is treated as the scheme separator.
        int schemeEnd = text.indexOf("://");
        if (schemeEnd >= 0) {
            String scheme = text.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            text = text.substring(schemeEnd + 3);
            switch (scheme) {
                // "https" also yields a plain HTTP proxy type.
                case "http", "https" -> type = Type.HTTP;
                case "socks", "socks5", "socks5h" -> type = Type.SOCKS;
                default -> {
                    return new ParseResult(null, "syvolio.proxy.error.scheme");
                }
            }
        }
        // Reject a path, query or fragment: java.net.Proxy keeps no URL context.
        if (text.contains("/") || text.contains("?") || text.contains("#")) {
            return new ParseResult(null, "syvolio.proxy.error.path");
        }

        String host;
        String portText;
        // Bracketed IPv6: "[::1]:1080" gives host "::1" and port "1080".
        if (text.startsWith("[")) {
            int close = text.indexOf(']');
            if (close < 0) {
                return new ParseResult(null, "syvolio.proxy.error.host");
            }
            host = text.substring(1, close);
            String remainder = text.substring(close + 1);
            if (!remainder.startsWith(":")) {
                return new ParseResult(null, "syvolio.proxy.error.port");
            }
            portText = remainder.substring(1);
        } else {
            // Uses the last colon, so "h:1080" gives host "h". Unbracketed input containing
            // several colons splits at the final one.
            int colon = text.lastIndexOf(':');
            if (colon < 0) {
                return new ParseResult(null, "syvolio.proxy.error.port");
            }
            // ":1080" is reported as a host error, not a port error.
            if (colon == 0) {
                return new ParseResult(null, "syvolio.proxy.error.host");
            }
            host = text.substring(0, colon);
            portText = text.substring(colon + 1);
        }
        host = host.trim();
        portText = portText.trim();
        if (host.isEmpty() || host.length() > 255 || host.contains("/") || host.contains(" ") || host.contains("\t")) {
            return new ParseResult(null, "syvolio.proxy.error.host");
        }
        if (portText.isEmpty()) {
            return new ParseResult(null, "syvolio.proxy.error.port");
        }
        int port;
        try {
            // Overflowing or non-numeric text throws and is reported as a port error.
            port = Integer.parseInt(portText);
        }
        catch (NumberFormatException e) {
            return new ParseResult(null, "syvolio.proxy.error.port");
        }
        if (port <= 0 || port > 65535) {
            return new ParseResult(null, "syvolio.proxy.error.port");
        }
        return new ParseResult(new ProxyEntry(type, host, port), null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Host comparison is case-sensitive, so "H" and "h" are different entries. hashCode uses
        // id(), which is built from the same three fields.
        return other instanceof ProxyEntry entry
                && port == entry.port
                && type == entry.type
                && host.equals(entry.host);
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }

    @Override
    public String toString() {
        return id();
    }
}
