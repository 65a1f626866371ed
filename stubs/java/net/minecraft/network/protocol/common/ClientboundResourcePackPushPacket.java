// Stand-in for Minecraft's resource pack push packet; the game is not served here.
package net.minecraft.network.protocol.common;

import java.util.UUID;

/** The server pushes a resource pack, required or optional. */
public record ClientboundResourcePackPushPacket(UUID id, String url, boolean required) {
}
