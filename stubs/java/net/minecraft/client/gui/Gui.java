// Stand-in for Minecraft's in-game overlay; the game is not served here.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

/** The overlay, here only its chat. */
public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }
}
