// Stand-in for Minecraft's system chat packet; the game is not served here.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/** A system chat message from the server. */
public record ClientboundSystemChatPacket(Component content) {
}
