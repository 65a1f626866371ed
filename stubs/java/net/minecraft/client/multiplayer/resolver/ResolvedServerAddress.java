// Stand-in for Minecraft's ResolvedServerAddress; the game is not served here.
package net.minecraft.client.multiplayer.resolver;

import java.net.InetSocketAddress;

/** A server address whose host name has been looked up. */
public record ResolvedServerAddress(InetSocketAddress asInetSocketAddress) {
}
