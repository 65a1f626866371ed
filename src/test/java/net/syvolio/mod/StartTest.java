/*
 * Checks that the game starts and prints its title banner, and that the mod reports the version
 * the build set in the syvolio.version system property.
 */
package net.syvolio.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void gameStartsWithTheModAtTheBuildVersion() {
        assertTrue(TestGame.run("").contains("== Minecraft =="));
        assertEquals(System.getProperty("syvolio.version"), SyvoLio.getVersion());
    }
}
