package net.syvolio.mod.protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.syvolio.mod.TestGame;
import net.syvolio.mod.config.SyvoLioConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pushes server resource packs into the shared game and checks, through the pack screen, which
 * packs a reload applies with pack stripping on or off. Each pack is a zip holding one English
 * lang file that renames key.spawn. A keybind probe can therefore show whether the pack's
 * translation reached the server's reply. The game runs once for every test, so fresh UUIDs keep
 * packs pushed by different tests apart.
 */
class PackStripTest {
    private static final SyvoLioConfig CONFIG = TestGame.config();

    private static String packUrl;

    /** A pack of its own, so packs that other tests left selected do not answer for it. */
    private static String wrappedPackUrl;

    @BeforeAll
    static void serverPacks(@TempDir Path dir) throws Exception {
        // Different spawn texts let a probe tell which of the two packs supplied the translation.
        packUrl = serverPack(dir.resolve("pack.zip"), "Espaguetti");
        wrappedPackUrl = serverPack(dir.resolve("wrapped.zip"), "Teleportar");
    }

    private static String serverPack(Path zip, String spawn) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/minecraft/lang/en_us.json"));
            out.write(("{\"key.spawn\": \"" + spawn + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        return zip.toUri().toString();
    }

    /** Pushes a pack, opens the pack screen, moves the pack and presses Done. */
    private static String pushAndMove(UUID id, String kind) {
        TestGame.run("server pack " + id + " " + packUrl + " " + kind);
        return TestGame.run("packs", "click server/" + id, "click Done");
    }

    /** The packs a reload applied, or "" when nothing was reloaded. */
    private static String reloaded(String printed) {
        int at = printed.indexOf("[game] Reloaded");
        // Keeps just the one reload line, so pack names printed elsewhere in the output cannot
        // match.
        return at < 0 ? "" : printed.substring(at, printed.indexOf('\n', at));
    }

    private static boolean selectedOnOpen(UUID id) {
        String screen = TestGame.run("packs", "esc");
        // The pack counts as selected only when its name appears after the Selected: heading. If
        // the name is missing, indexOf gives -1 and the result is false.
        return screen.indexOf("server/" + id) > screen.indexOf("Selected:");
    }

    @Test
    void optionalServerPackCanBeLeftOutAndBroughtBack() {
        CONFIG.setStripPack(true);
        UUID id = UUID.randomUUID();
        // With stripping on, the first click leaves the optional pack out: the reload keeps
        // vanilla without it, and the pack opens unselected next time. A second click brings it
        // back.
        String left = reloaded(pushAndMove(id, "optional"));
        assertTrue(left.contains("vanilla") && !left.contains(id.toString()), left);
        assertFalse(selectedOnOpen(id));
        assertTrue(reloaded(TestGame.run("packs", "click server/" + id, "click Done")).contains(id.toString()));
    }

    @Test
    void requiredServerPackOpensUnselectedUntilTheUserLoadsIt() {
        CONFIG.setStripPack(true);
        CONFIG.setTranslationProtectionEnabled(true);
        UUID id = UUID.randomUUID();
        // A required pack pushed while stripping is on opens unselected, and its translation is
        // not sent until the user selects it and presses Done.
        TestGame.run("server pack " + id + " " + wrappedPackUrl + " required");
        assertFalse(selectedOnOpen(id));
        assertFalse(TestGame.run("server keybind key.spawn").contains("sent as 'Teleportar'"));
        assertTrue(reloaded(TestGame.run("packs", "click server/" + id, "click Done")).contains(id.toString()));
        // Once the user has loaded it, the pack is marked as loaded for real, its translation is
        // sent and it stays selected. A Done with no change then reloads nothing.
        assertTrue(PackStripHandler.isLoadForReal(id));
        assertTrue(TestGame.run("server keybind key.spawn").contains("sent as 'Teleportar'"));
        assertTrue(selectedOnOpen(id));
        assertEquals("", reloaded(TestGame.run("packs", "click Done")));
    }

    @Test
    void withStrippingOffNothingMoves() {
        // With stripping off, the click on the pack triggers no reload and the pack stays
        // selected.
        CONFIG.setStripPack(false);
        UUID id = UUID.randomUUID();
        assertEquals("", reloaded(pushAndMove(id, "optional")));
        assertTrue(selectedOnOpen(id));
    }

    @Test
    void keybindProbeReportsTheServerPackTranslation() {
        CONFIG.setTranslationProtectionEnabled(true);
        // The server gets back the pack's translation of key.spawn instead of the user's bound key
        // G.
        TestGame.run("server pack " + UUID.randomUUID() + " " + packUrl + " optional", "bind key.spawn G");
        assertTrue(TestGame.run("server keybind key.spawn").contains("your value 'G' was sent as 'Espaguetti'"));
    }

    @Test
    void onlyServerPackIdsEndingInAUuidHaveOne() {
        UUID id = UUID.randomUUID();
        // Only an id of the form server/<uuid> yields a UUID, and vanilla gives empty.
        assertEquals(Optional.of(id), PackStripHandler.packIdToUuid("server/" + id));
        assertEquals(Optional.empty(), PackStripHandler.packIdToUuid("vanilla"));
    }
}
