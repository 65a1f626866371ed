// Stand-in for Minecraft's KeyMapping: only the key bound to each name; the game is not served here.
package net.minecraft.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** The player's key bindings, by name ({@code key.jump}) to the bound key's name. */
public class KeyMapping {
    private static final Map<String, String> BOUND = new ConcurrentHashMap<>();

    private KeyMapping() {
    }

    public static void bind(String name, String key) {
        BOUND.put(name, key);
    }

    /** The bound key's name; an unknown mapping shows as a translatable of its name. */
    public static Supplier<Component> createNameSupplier(String name) {
        return () -> {
            String key = BOUND.get(name);
            return key == null ? Component.translatable(name) : Component.literal(key);
        };
    }
}
