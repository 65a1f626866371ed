// Stand-in for Minecraft's User; the game is not served here.
package net.minecraft.client;

/** The signed-in player. */
public record User(String name) {
    public String getName() {
        return name;
    }
}
