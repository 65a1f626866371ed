// Stand-in for Minecraft's chat box; the game is not served here.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Prints each chat line to the console. */
public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.getString().replaceAll("§.", ""));
    }
}
