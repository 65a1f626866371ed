package net.syvolio.mod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.syvolio.mod.TestGame;
import net.syvolio.mod.privacy.PrivacyAction;
import net.syvolio.mod.privacy.PrivacySurface;
import net.syvolio.mod.proxy.ProxySettings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks that changes made on the mod's settings screens reach config/syvolio.json at once, and
 * that a file that fails to parse loads as the defaults.
 */
class SyvoLioConfigTest {
    private final SyvoLioConfig config = TestGame.config();

    @Test
    void settingsScreenChangesAreSavedAtOnce() {
        // Known starting values make each click toggle to a known result: log detections off to
        // on, server transfers ALLOW to BLOCK, and proxy mode DIRECT to LAUNCHER.
        config.setLogDetections(false);
        config.getPrivacyPolicy().set(PrivacySurface.SERVER_TRANSFER, PrivacyAction.ALLOW);
        config.proxySettings().setMode(ProxySettings.Mode.DIRECT);
        // With the title screen shown first, the final Done returns there, so the output ends with
        // the game's banner.
        TestGame.printed(() -> Minecraft.getInstance().setScreenAndShow(new TitleScreen()));
        String screen = TestGame.run("mods", "click Alerts", "click Log detections: OFF", "click Privacy",
                "click Server transfers: ALLOW", "click Proxy", "click Proxy mode: DIRECT", "click Done");
        assertTrue(screen.endsWith("== Minecraft ==\n  Stand-in game: type a command\n"), screen);
        SyvoLioConfig saved = SyvoLioConfig.load(TestGame.DIR.resolve("config/syvolio.json"));
        assertTrue(saved.isLogDetections());
        assertEquals(PrivacyAction.BLOCK, saved.getPrivacyPolicy().actionFor(PrivacySurface.SERVER_TRANSFER));
        assertEquals(ProxySettings.Mode.LAUNCHER, saved.proxySettings().mode());
    }

    @Test
    void brokenFileGivesTheDefaults(@TempDir Path dir) throws Exception {
        // The JSON is cut off mid-value, so parsing fails and load falls back to the defaults:
        // telemetry disabled, translation protection on, pack stripping off and proxy use on.
        Path file = Files.writeString(dir.resolve("syvolio.json"), "{\"stripPack\": tru");
        SyvoLioConfig broken = SyvoLioConfig.load(file);
        assertTrue(broken.shouldDisableTelemetry() && broken.isTranslationProtectionEnabled());
        assertFalse(broken.shouldStripPack());
        assertTrue(broken.getSettings().isUseProxy());
    }
}
