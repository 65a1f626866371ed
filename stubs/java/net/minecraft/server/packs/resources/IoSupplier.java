// Stand-in for Minecraft's IoSupplier; the game is not served here.
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Opens a resource. */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
