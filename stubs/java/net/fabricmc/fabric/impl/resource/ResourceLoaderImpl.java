// Stand-in for Fabric API's ResourceLoaderImpl; Fabric API is not served here.
package net.fabricmc.fabric.impl.resource;

import net.fabricmc.fabric.api.resource.v1.pack.PackActivationType;
import net.fabricmc.fabric.impl.resource.pack.ModNioPackResources;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

/** Builtin packs that mods bundle, as a resource pack and a data pack each. */
public final class ResourceLoaderImpl {
    private ResourceLoaderImpl() {
    }

    /** Builds the packs found under {@code subPath} of the mod; false when there are none. */
    public static boolean registerBuiltinPack(Identifier id, String subPath, ModContainer container,
                                              Component displayName, PackActivationType activationType) {
        ModNioPackResources resourcePack = ModNioPackResources.create(id, container, subPath, PackType.CLIENT_RESOURCES);
        ModNioPackResources dataPack = ModNioPackResources.create(id, container, subPath, PackType.SERVER_DATA);
        return resourcePack != null || dataPack != null;
    }
}
