// Stand-in for Fabric API's ModNioPackResources; Fabric API is not served here.
package net.fabricmc.fabric.impl.resource.pack;

import java.nio.file.Path;

import net.fabricmc.loader.api.ModContainer;
import net.minecraft.server.packs.PackType;
import net.minecraft.resources.Identifier;

/** A pack read from a folder inside a mod. */
public record ModNioPackResources(Identifier id, ModContainer mod, Path root) {
    /** The pack of {@code subPath}, or {@code null} when the mod holds no files of that type there. */
    public static ModNioPackResources create(Identifier id, ModContainer mod, String subPath, PackType type) {
        return mod.findPath(subPath + "/" + type.getDirectory())
                .map(path -> new ModNioPackResources(id, mod, path.getParent()))
                .orElse(null);
    }
}
