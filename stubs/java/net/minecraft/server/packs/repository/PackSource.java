// Stand-in for Minecraft's PackSource; the game is not served here.
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public enum PackSource {
    BUILT_IN,
    SERVER
}
