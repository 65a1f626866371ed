// Stand-in for Fabric Loader's ModContainer; the real loader is not served here.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod. */
public interface ModContainer {
    ModMetadata getMetadata();

    /** A file or folder in the mod, when it exists. */
    Optional<Path> findPath(String file);
}
