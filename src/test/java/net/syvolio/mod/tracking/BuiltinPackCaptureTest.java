package net.syvolio.mod.tracking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.v1.pack.PackActivationType;
import net.fabricmc.fabric.impl.resource.ResourceLoaderImpl;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Registers two built-in packs for a made-up mod through Fabric's resource loader. It checks that
 * ModRegistry records the owner of the pack that has a data folder, but not of the pack that holds
 * only assets.
 */
class BuiltinPackCaptureTest {
    @Test
    void recordsTheOwnerOfABuiltinDataPackOnly(@TempDir Path mod) throws Exception {
        Files.createDirectories(mod.resolve("resourcepacks/data_pack/data"));
        Files.createDirectories(mod.resolve("resourcepacks/assets_only/assets"));
        // The container overrides only getMetadata and findPath. findPath gives empty for any file
        // missing from the temporary folder.
        ModContainer container = new ModContainer() {
            @Override
            public ModMetadata getMetadata() {
                return new ModMetadata() {
                    @Override
                    public String getId() {
                        return "packmod";
                    }

                    @Override
                    public net.fabricmc.loader.api.Version getVersion() {
                        return () -> "1";
                    }
                };
            }

            @Override
            public Optional<Path> findPath(String file) {
                return Optional.of(mod.resolve(file)).filter(Files::exists);
            }
        };
        // Both packs are registered the same way, so the data folder alone decides which one gets
        // an owner.
        for (String pack : new String[] {"data_pack", "assets_only"}) {
            ResourceLoaderImpl.registerBuiltinPack(Identifier.fromNamespaceAndPath("packmod", pack),
                    "resourcepacks/" + pack, container, Component.literal(pack), PackActivationType.NORMAL);
        }
        // Owners are looked up by the pack id written as namespace:path.
        assertEquals("packmod", ModRegistry.getBuiltinPackOwner("packmod:data_pack"));
        assertNull(ModRegistry.getBuiltinPackOwner("packmod:assets_only"));
    }
}
