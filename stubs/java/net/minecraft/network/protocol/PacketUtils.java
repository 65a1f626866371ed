// Stand-in for Minecraft's PacketUtils; the game is not served here.
package net.minecraft.network.protocol;

import net.minecraft.client.Minecraft;

/** Hands the handling of a packet decoded on the network thread to the client thread. */
public final class PacketUtils {
    private PacketUtils() {
    }

    public static void ensureRunningOnSameThread(Runnable handling, Minecraft client) {
        if (client.isSameThread()) {
            handling.run();
        } else {
            client.execute(handling);
        }
    }
}
