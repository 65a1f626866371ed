// Stand-in for Fabric Loader's ModMetadata; the real loader is not served here.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod's fabric.mod.json says of it. */
public interface ModMetadata {
    String getId();

    Version getVersion();
}
