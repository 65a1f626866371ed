// Stand-in for Minecraft's Component (chat text); the game is not served here.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.KeybindContents;

/**
 * A chat text. The stand-in game has no language of its own, so a translatable shows its key.
 */
public class Component {
    private final ComponentContents contents;

    private Component(ComponentContents contents) {
        this.contents = contents;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(() -> text);
    }

    public static Component translatable(String key) {
        return new Component(() -> key);
    }

    public static Component keybind(String name) {
        return new Component(new KeybindContents(name));
    }

    public ComponentContents getContents() {
        return contents;
    }

    public String getString() {
        return contents.text();
    }

    @Override
    public String toString() {
        return getString();
    }
}
