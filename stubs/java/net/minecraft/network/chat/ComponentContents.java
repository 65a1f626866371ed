// Stand-in for Minecraft's ComponentContents: what a chat component holds; the game is not served here.
package net.minecraft.network.chat;

/** The contents of a {@link Component}, as text. */
public interface ComponentContents {
    String text();
}
