// Stand-in for Minecraft's PlayerSocialManager; the game is not served here.
package net.minecraft.client.gui.screens.social;

/** Hidden and blocked players (none in the stand-in). */
public class PlayerSocialManager {
}
