// Stand-in for Fabric Loader's Version: only what this mod calls; the real loader is not served here.
package net.fabricmc.loader.api;

/** A mod or game version. */
public interface Version {
    /** The version as it was written. */
    String getFriendlyString();
}
