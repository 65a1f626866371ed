// Stand-in for Minecraft's transfer packet; the game is not served here.
package net.minecraft.network.protocol.common;

/** The server sends the client to another server. */
public record ClientboundTransferPacket(String host, int port) {
}
