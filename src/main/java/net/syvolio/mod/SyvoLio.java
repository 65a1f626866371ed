package net.syvolio.mod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.syvolio.mod.config.JarIntegrityChecker;
import net.syvolio.mod.config.SyvoLioConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint: loads the config and starts the jar integrity check.
 */
public class SyvoLio implements ClientModInitializer {
    public static final String MOD_ID = "syvolio";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("[SyvoLio] Starting SyvoLio {}", getVersion());
        SyvoLioConfig.getInstance();
        JarIntegrityChecker.start();
    }

    /** The mod's version from its metadata, or "unknown" when the loader does not list the mod. */
    public static String getVersion() {
        return FabricLoader.getInstance().getModContainer(MOD_ID)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
    }
}
