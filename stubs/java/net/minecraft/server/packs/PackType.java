// Stand-in for Minecraft's PackType; the game is not served here.
package net.minecraft.server.packs;

/** Client resources live under {@code assets/}, server data under {@code data/}. */
public enum PackType {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
