// Stand-in for Minecraft's AbstractWidget; the game is not served here.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget on a screen; the console prints it through {@link #toString()}. */
public abstract class AbstractWidget {
    public boolean active = true;
    protected int x;
    protected int y;
    private Component message;

    protected AbstractWidget(int x, int y, Component message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** The message without colour codes. */
    public String label() {
        return message.getString().replaceAll("§.", "");
    }
}
