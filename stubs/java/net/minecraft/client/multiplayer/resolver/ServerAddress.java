// Stand-in for Minecraft's ServerAddress; the game is not served here.
package net.minecraft.client.multiplayer.resolver;

/** A server's host and port, as typed. */
public record ServerAddress(String host, int port) {
    /** Parses {@code host[:port]}; the port defaults to 25565. */
    public static ServerAddress parseString(String text) {
        int colon = text.lastIndexOf(':');
        return colon < 0 ? new ServerAddress(text, 25565)
                : new ServerAddress(text.substring(0, colon), Integer.parseInt(text.substring(colon + 1)));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
