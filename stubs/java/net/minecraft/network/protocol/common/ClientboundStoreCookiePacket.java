// Stand-in for Minecraft's cookie packet; the game is not served here.
package net.minecraft.network.protocol.common;

import net.minecraft.resources.Identifier;

/** The server asks the client to store a cookie. */
public record ClientboundStoreCookiePacket(Identifier key, byte[] payload) {
}
