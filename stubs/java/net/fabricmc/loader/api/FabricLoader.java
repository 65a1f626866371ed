// Stand-in for Fabric Loader's FabricLoader: the mods the stand-in host found; the real loader is not served here.
package net.fabricmc.loader.api;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.Minecraft;
import standin.host.Launch;

/** The loaded mods, their entrypoints and the game's folders. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** A mod found by the host: its container and metadata in one. */
    private record Mod(Launch.ModInfo info) implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public Optional<Path> findPath(String file) {
            return Optional.of(info.root().resolve(file)).filter(Files::exists);
        }

        @Override
        public String getId() {
            return info.id();
        }

        @Override
        public Version getVersion() {
            return info::version;
        }
    }

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Launch.mods().stream().filter(mod -> mod.id().equals(id)).findFirst().map(Mod::new);
    }

    /** A new instance of each entrypoint class of {@code key}, in mod order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (Launch.ModInfo mod : Launch.mods()) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    Class<?> entrypoint = Class.forName(name, true, FabricLoader.class.getClassLoader());
                    entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name + " of " + mod.id(), e);
                }
            }
        }
        return entrypoints;
    }

    public Path getGameDir() {
        return Minecraft.getInstance().gameDirectory.toPath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
