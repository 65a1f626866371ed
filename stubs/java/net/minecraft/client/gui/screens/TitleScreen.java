// Stand-in for Minecraft's title screen; the game is not served here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

/** The title screen. */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(200, 12, Component.literal("Stand-in game: type a command"), font));
    }

    @Override
    public void tick() {
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
