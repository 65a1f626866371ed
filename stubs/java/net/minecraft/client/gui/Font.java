// Stand-in for Minecraft's Font; the game is not served here.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text width, at six pixels a character. */
public class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
