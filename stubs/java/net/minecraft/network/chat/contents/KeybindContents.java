// Stand-in for Minecraft's KeybindContents; the game is not served here.
package net.minecraft.network.chat.contents;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/** A keybind component: shows the key bound to {@link #name}, resolved on every read. */
public class KeybindContents implements ComponentContents {
    private final String name;

    private Supplier<Component> nameResolver;

    public KeybindContents(String name) {
        this.name = name;
    }

    private Component getNestedComponent() {
        if (nameResolver == null) {
            nameResolver = KeyMapping.createNameSupplier(name);
        }
        return nameResolver.get();
    }

    @Override
    public String text() {
        return getNestedComponent().getString();
    }
}
