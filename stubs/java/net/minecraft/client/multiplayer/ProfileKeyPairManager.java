// Stand-in for Minecraft's ProfileKeyPairManager; the game is not served here.
package net.minecraft.client.multiplayer;

/** The chat signing keys of the player (none in the stand-in). */
public class ProfileKeyPairManager {
}
