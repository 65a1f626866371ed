package net.syvolio.mod.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.syvolio.mod.TestGame;
import net.syvolio.mod.config.SyvoLioConfig;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Checks what a server learns when it asks for a keybind's text, under translation protection,
 * fake default keybinds and the keybind whitelist. Before each test, jump is bound to X and a
 * custom key to K. Protection is on, while fake defaults and debug alerts are off, and the
 * whitelist is empty.
 */
class KeybindProtectionTest {
    private final SyvoLioConfig config = TestGame.config();

    @BeforeEach
    void defaults() {
        TestGame.run("bind key.jump X", "bind key.custom K");
        config.setTranslationProtectionEnabled(true);
        config.getSettings().setFakeDefaultKeybinds(false);
        config.setDebugAlerts(false);
        config.getKeybindWhitelist().clear();
    }

    @Test
    void serverKeybindShowsRealOrDefaultKeyAsSet() {
        config.setTranslationProtectionEnabled(false);
        config.setDebugAlerts(true);
        // With protection off and debug alerts on, the real key is sent, and the debug line
        // reports both the real and the sent value.
        String unprotected = TestGame.run("server keybind key.jump");
        assertTrue(unprotected.contains("[chat] X"), unprotected);
        assertTrue(unprotected.contains("[SyvoLio debug] KEYBIND probe of key.jump: real 'X', sent 'X'"), unprotected);

        config.setTranslationProtectionEnabled(true);
        // Protection alone still sends the real key. Fake defaults send the default Space instead,
        // and whitelisting the key sends the real one again.
        assertTrue(TestGame.run("server keybind key.jump").contains("[chat] X"));
        config.getSettings().setFakeDefaultKeybinds(true);
        assertTrue(TestGame.run("server keybind key.jump").contains("[chat] Space"));
        config.getKeybindWhitelist().add("key.jump");
        assertTrue(TestGame.run("server keybind key.jump").contains("[chat] X"));
    }

    @Test
    void keybindWithoutDefaultShowsItsRawKeyAndIsReportedOncePerComponent() {
        // Built on a pool thread rather than inside printed, so the component is not made by the
        // client. key.custom has no default, so its raw key name is shown.
        Component probe = CompletableFuture.supplyAsync(() -> Component.keybind("key.custom")).join();
        String first = TestGame.printed(() -> assertEquals("key.custom", probe.getString()));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is how
        // often the report line appears: exactly once.
        assertEquals(1, first.split("probe of key.custom: your value 'K' was sent as 'key.custom'", -1).length - 1, first);
        // Reading the same component's text again prints nothing, because it has already been
        // reported.
        assertEquals("", TestGame.printed(() -> assertEquals("key.custom", probe.getString())));
    }

    @Test
    void keybindBuiltByTheClientIsUntouched() {
        config.getSettings().setFakeDefaultKeybinds(true);
        assertEquals("", TestGame.printed(() -> assertEquals("X", Component.keybind("key.jump").getString())));
    }
}
