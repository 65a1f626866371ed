// Stand-in for Minecraft's client packet listener; the game is not served here.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ClientboundStoreCookiePacket;
import net.minecraft.network.protocol.common.ClientboundTransferPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;

/** Handles server packets on the client thread. */
public class ClientCommonPacketListenerImpl {
    private final Minecraft minecraft;
    private final Map<Identifier, byte[]> cookies = new HashMap<>();

    public ClientCommonPacketListenerImpl(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleStoreCookie(ClientboundStoreCookiePacket packet) {
        cookies.put(packet.key(), packet.payload());
        System.out.println("[game] Stored cookie " + packet.key() + " = "
                + new String(packet.payload(), StandardCharsets.UTF_8));
    }

    /**
     * This only prints the target, while the game drops the connection and joins the given server.
     */
    public void handleTransfer(ClientboundTransferPacket packet) {
        System.out.println("[game] Transferring to " + packet.host() + ":" + packet.port());
    }

    /**
     * The pack is fetched and applied at once, with no prompt and with the required flag ignored,
     * where the game asks the player first.
     */
    public void handleResourcePackPush(ClientboundResourcePackPushPacket packet) {
        try {
            minecraft.getDownloadedPackSource().pushPack(packet.id(), new URL(packet.url()));
            minecraft.reloadResourcePacks();
        } catch (IOException e) {
            System.out.println("[game] Could not load resource pack " + packet.id() + ": " + e);
        }
    }

    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        minecraft.gui.getChat().addMessage(packet.content());
    }
}
