// Stand-in for Minecraft's StringWidget; the game is not served here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A line of text. */
public class StringWidget extends AbstractWidget {
    public StringWidget(int width, int height, Component message, Font font) {
        super(0, 0, message);
    }

    @Override
    public String toString() {
        return label();
    }
}
