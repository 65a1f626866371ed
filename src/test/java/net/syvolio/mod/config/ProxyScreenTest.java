package net.syvolio.mod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.syvolio.mod.TestEndpoint;
import net.syvolio.mod.TestGame;
import net.syvolio.mod.proxy.ProxyEntry;
import net.syvolio.mod.proxy.ProxySettings;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the proxy manager screen through console commands on the shared running game, then checks
 * what it prints and what it writes to config/syvolio.json. The game and its config are shared by
 * every test class, so each test starts from an empty proxy list in DIRECT mode with the manager
 * already open. Typed text stays in the draft field, shown as <text>. This lets the tests check
 * that the draft survives errors, paging and other clicks.
 */
class ProxyScreenTest {
    private final SyvoLioConfig config = TestGame.config();

    private final ProxySettings proxy = config.proxySettings();

    @BeforeEach
    void openEmptyManager() {
        // Copying the list first means entries are not removed from the list being iterated.
        List.copyOf(proxy.entries()).forEach(proxy::remove);
        proxy.setMode(ProxySettings.Mode.DIRECT);
        TestGame.run("mods", "click Proxy", "click Manage proxies...");
    }

    /**
     * Reads the file back from disk, so the assertions see what was saved rather than only the
     * in-memory settings.
     */
    private ProxySettings saved() {
        return SyvoLioConfig.load(TestGame.DIR.resolve("config/syvolio.json")).proxySettings();
    }

    @Test
    void rejectedInputShowsItsErrorAndKeepsTheDraft() {
        // Each input maps to part of the error it should show: a bare host with no port, port 0
        // and port 99999 all fail as invalid ports.
        Map<String, String> errors = Map.of("user@h:1", "Credentials", "ftp://h:1", "Unknown scheme",
                "h:1/x", "no path", ":1080", "invalid host", "[::1", "invalid host", "h", "invalid port",
                "h:0", "invalid port", "h:99999", "invalid port");
        errors.forEach((input, error) -> {
            String screen = TestGame.run("type " + input, "click Add");
            assertTrue(screen.contains(error) && screen.contains("<" + input + ">"), screen);
        });
        // Empty input gets its own prompt rather than a parse error.
        assertTrue(TestGame.run("type ", "click Add").contains("Enter a proxy address"));
    }

    @Test
    void managerAddsPagesReordersAndSaves() {
        // Adding to an empty list switches the mode from DIRECT to SELECTED and selects that
        // entry, as the selectedId check shows. An address with no scheme is stored as socks5.
        assertTrue(TestGame.run("type 127.0.0.1:1080", "click Add").contains("proxy mode is now SELECTED"));
        assertTrue(TestGame.run("type http://localhost:8080", "click Add").contains("Added http://localhost:8080"));
        assertTrue(TestGame.run("type 127.0.0.1:1080", "click Add").contains("already saved"));
        assertEquals("socks5://127.0.0.1:1080", saved().selectedId());
        // Four more entries make six, which spills onto a second page.
        for (int i = 3; i <= 6; i++) {
            TestGame.run("type h" + i + ":100" + i, "click Add");
        }
        String second = TestGame.run("type draft", "click ▶");
        assertTrue(second.contains("Page 2 / 2") && second.contains("socks5://h6:1006") && second.contains("<draft>"), second);
        assertTrue(TestGame.run("click Use").contains("<draft>"));
        assertEquals("socks5://h6:1006", saved().selectedId());
        String moved = TestGame.run("click ◀", "click ↓ 1", "click × 2");
        assertTrue(moved.contains("Removed socks5://127.0.0.1:1080") && moved.contains("<draft>"), moved);
        assertEquals(proxy.entries(), saved().entries());
        assertEquals(5, saved().entries().size());
        assertTrue(TestGame.run("click Back").contains("[Proxy] (inactive)"));
    }

    @Test
    void testReportsTheSelectedProxysAnswer() throws Exception {
        // The endpoint answers the SOCKS5 greeting with version 5 and method 0, which the tester
        // reports as no authentication required.
        try (TestEndpoint socks = new TestEndpoint(new byte[] {5, 0})) {
            TestGame.run("type 127.0.0.1:" + socks.port(), "click Add", "click Back");
            // Opened afresh, with the hint under the title and no status yet.
            assertTrue(TestGame.run("click Manage proxies...", "click Test").contains("Testing"));
            String result = "";
            // The first run shows only Testing, so the screen is redrawn every 100 ms, up to 50
            // times or about five seconds, until OK in appears.
            for (int i = 0; i < 50 && !result.contains("OK in"); i++) {
                Thread.sleep(100);
                result = TestGame.run("");
            }
            assertTrue(result.contains("SOCKS5, no authentication required"), result);
        }
    }
}
