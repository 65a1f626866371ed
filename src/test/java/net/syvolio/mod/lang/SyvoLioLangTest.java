package net.syvolio.mod.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Checks that translated strings take format arguments and that a key with no translation renders
 * as the key itself.
 */
class SyvoLioLangTest {
    @Test
    void stringsAreFormattedAndAnUnknownKeyGivesTheKey() {
        assertEquals("Page 2 / 3", SyvoLioLang.tr("syvolio.proxy.screen.page", 2, 3));
        assertEquals("syvolio.unknown", SyvoLioLang.component("syvolio.unknown").getString());
    }
}
