package net.syvolio.mod.privacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.syvolio.mod.TestGame;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.mixin.client.MinecraftAccessor;

import org.junit.jupiter.api.Test;

/**
 * Exercises the privacy features on the shared game: server cookies and transfers, telemetry and
 * proxy settings, the server blocklist bypass, warning severity and the client user accessor.
 * Settings changed directly on the config show up at once in command output. On the Privacy page,
 * each surface is toggled by clicking a button labelled with its current action.
 */
class PrivacyTest {
    private final SyvoLioConfig config = TestGame.config();

    @Test
    void cookiesAndTransfersFollowThePrivacyPage() {
        // Both surfaces start at ALLOW, so clicking the buttons labelled ALLOW switches them to
        // BLOCK.
        config.getPrivacyPolicy().set(PrivacySurface.SERVER_COOKIE, PrivacyAction.ALLOW);
        config.getPrivacyPolicy().set(PrivacySurface.SERVER_TRANSFER, PrivacyAction.ALLOW);
        TestGame.run("mods", "click Privacy", "click Server cookies: ALLOW", "click Server transfers: ALLOW");
        String blocked = TestGame.run("server cookie shop:cart 42", "server transfer elsewhere.invalid 25566");
        assertFalse(blocked.contains("Stored cookie") || blocked.contains("Transferring"), blocked);
        assertTrue(blocked.contains("Blocked server cookie") && blocked.contains("Blocked server transfer"), blocked);

        // Clicking the BLOCK buttons turns both back to ALLOW, and esc leaves the page before the
        // server commands run again.
        TestGame.run("click Server cookies: BLOCK", "click Server transfers: BLOCK", "esc");
        String allowed = TestGame.run("server cookie shop:cart 42", "server transfer elsewhere.invalid 25566");
        assertTrue(allowed.contains("Stored cookie shop:cart = 42"), allowed);
        assertTrue(allowed.contains("Transferring to elsewhere.invalid:25566"), allowed);
    }

    @Test
    void telemetryAndProxyFollowTheSettings() {
        config.setDisableTelemetry(true);
        assertTrue(TestGame.run("telemetry").contains("Telemetry allowed: false"));
        config.setDisableTelemetry(false);
        assertTrue(TestGame.run("telemetry").contains("Telemetry allowed: true"));
        config.getSettings().setUseProxy(true);
        // launcher.invalid is the proxy host TestGame passes to the game at start. With proxy use
        // off, the game connects directly.
        assertTrue(TestGame.run("proxy").contains("Proxy: SOCKS @ launcher.invalid"));
        config.getSettings().setUseProxy(false);
        assertTrue(TestGame.run("proxy").contains("Proxy: DIRECT"));
    }

    @Test
    void blocklistedServerConnectsOnceAfterTheBypassIsGranted() throws Exception {
        // The blocklist file in the game folder lists localhost, so the first connect is refused.
        Files.writeString(TestGame.DIR.resolve("blocked-servers.txt"), "localhost\n");
        assertTrue(TestGame.run("connect localhost").contains("Can't connect"));
        // The bypass covers a single connection: the attempt after the one it lets through is
        // refused again.
        ServerBlocklistBypass.grant(ServerAddress.parseString("localhost"));
        assertTrue(TestGame.run("connect localhost").contains("Connecting to localhost/127.0.0.1:25565"));
        assertTrue(TestGame.run("connect localhost").contains("Can't connect"));
    }

    @Test
    void warningSeverityFollowsTheVisibleAreas() {
        PrivacyPolicy policy = new PrivacyPolicy();
        // A new policy is EXPOSED. Blocking every surface gives OK, and allowing just one surface
        // gives NOTICE with one visible area.
        assertEquals(WarningAssessment.Severity.EXPOSED, WarningAssessment.severity(policy));
        for (PrivacySurface surface : PrivacySurface.values()) {
            policy.set(surface, PrivacyAction.BLOCK);
        }
        assertEquals(WarningAssessment.Severity.OK, WarningAssessment.severity(policy));
        policy.set(PrivacySurface.SERVER_COOKIE, PrivacyAction.ALLOW);
        assertEquals(WarningAssessment.Severity.NOTICE, WarningAssessment.severity(policy));
        assertEquals(1, WarningAssessment.visibleAreaCount(policy));
    }

    /**
     * The cast to the accessor interface only succeeds when the mixin has been applied to
     * Minecraft.
     */
    @Test
    void accessorSwapsTheUserOfTheClient() {
        ((MinecraftAccessor) Minecraft.getInstance()).syvolio$setUser(new User("Alt"));
        assertEquals("Alt", Minecraft.getInstance().getUser().getName());
    }
}
