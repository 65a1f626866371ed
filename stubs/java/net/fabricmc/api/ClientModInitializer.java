// Stand-in for Fabric Loader's ClientModInitializer; the real loader is not served here.
package net.fabricmc.api;

/** A mod's client entrypoint, run once at start. */
public interface ClientModInitializer {
    void onInitializeClient();
}
