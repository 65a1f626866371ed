/*
 * Maps each vanilla keybind name, which is its translation key, to the display name of its default
 * key, with "Not Bound" for keys unbound by default. The map is immutable and filled once when the
 * class loads; hasDefault and getDefault are plain lookups.
 */
package net.syvolio.mod.util;

import java.util.Map;

/** The vanilla keybinds and the names of their default keys. */
public final class KeybindDefaults {
    /**
     * Map.ofEntries throws on a duplicate name or a null key or value while the class initializes,
     * so a repeated entry stops the class from loading.
     */
    private static final Map<String, String> DEFAULTS = Map.ofEntries(
            Map.entry("key.attack", "Left Button"),
            Map.entry("key.use", "Right Button"),
            Map.entry("key.forward", "W"),
            Map.entry("key.left", "A"),
            Map.entry("key.back", "S"),
            Map.entry("key.right", "D"),
            Map.entry("key.jump", "Space"),
            Map.entry("key.sneak", "Left Shift"),
            Map.entry("key.sprint", "Left Control"),
            Map.entry("key.drop", "Q"),
            Map.entry("key.inventory", "E"),
            Map.entry("key.chat", "T"),
            Map.entry("key.playerlist", "Tab"),
            Map.entry("key.pickItem", "Middle Button"),
            Map.entry("key.command", "/"),
            Map.entry("key.socialInteractions", "P"),
            Map.entry("key.screenshot", "F2"),
            Map.entry("key.togglePerspective", "F5"),
            Map.entry("key.smoothCamera", "Not Bound"),
            Map.entry("key.fullscreen", "F11"),
            Map.entry("key.spectatorOutlines", "Not Bound"),
            Map.entry("key.swapOffhand", "F"),
            Map.entry("key.saveToolbarActivator", "C"),
            Map.entry("key.loadToolbarActivator", "X"),
            Map.entry("key.advancements", "L"),
            Map.entry("key.hotbar.1", "1"),
            Map.entry("key.hotbar.2", "2"),
            Map.entry("key.hotbar.3", "3"),
            Map.entry("key.hotbar.4", "4"),
            Map.entry("key.hotbar.5", "5"),
            Map.entry("key.hotbar.6", "6"),
            Map.entry("key.hotbar.7", "7"),
            Map.entry("key.hotbar.8", "8"),
            Map.entry("key.hotbar.9", "9"));

    private KeybindDefaults() {}

    /**
     * Immutable maps from Map.ofEntries throw NullPointerException for a null name instead of
     * returning false.
     */
    public static boolean hasDefault(String name) {
        return DEFAULTS.containsKey(name);
    }

    /** The default key's name, or null for a keybind that is not vanilla. */
    public static String getDefault(String name) {
        // No value is null, so this returns null exactly when hasDefault is false; "key.hotbar.9"
        // gives "9", while a keybind name absent from the map gives null.
        return DEFAULTS.get(name);
    }
}
