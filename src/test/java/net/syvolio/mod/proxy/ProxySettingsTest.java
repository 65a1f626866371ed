package net.syvolio.mod.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;

import java.net.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Checks proxy address parsing, the entry list's selection and reordering rules, loading from
 * stored JSON, and which java.net.Proxy each mode gives.
 */
class ProxySettingsTest {
    private static final ProxyEntry A = ProxyEntry.parse("a:1").entry();
    private static final ProxyEntry B = ProxyEntry.parse("http://b:2").entry();
    private static final ProxyEntry C = ProxyEntry.parse("[::1]:3").entry();

    @Test
    void parseTellsSchemesAndBracketedHostsApart() {
        assertEquals("socks5://a:1", A.id());
        assertEquals(ProxyEntry.Type.HTTP, ProxyEntry.parse(" https://b:2 ").entry().type());
        assertEquals("::1", C.host());
    }

    @Test
    void removingTheSelectedEntrySelectsTheFirstAndMovesStopAtTheEnds() {
        ProxySettings settings = new ProxySettings();
        List.of(A, B, C).forEach(settings::add);
        // Removing C leaves the first entry, A, selected.
        settings.remove(C);
        assertEquals(A, settings.selected());
        // Moving the first entry up, or the last one down by more than the list allows, leaves the
        // order unchanged. Moving B up one place swaps it with A.
        settings.move(A, -1);
        settings.move(B, 5);
        assertEquals(List.of(A, B), settings.entries());
        settings.move(B, -1);
        assertEquals(List.of(B, A), settings.entries());
    }

    @Test
    void storedSettingsDropInvalidAndDuplicateEntries() {
        // Of the four stored entries only the first survives: port 0 is invalid, the third repeats
        // b:2 with its type in capitals, and the bare string x is not an entry. The unknown mode
        // falls back to DIRECT, and the selected id that matches no entry selects nothing.
        ProxySettings settings = ProxySettings.fromJson(JsonParser.parseString("{\"mode\":\"bogus\",\"selectedId\":\"gone\","
                + "\"entries\":[{\"type\":\"http\",\"host\":\"b\",\"port\":2},{\"host\":\"b\",\"port\":0},"
                + "{\"type\":\"HTTP\",\"host\":\"b\",\"port\":2},\"x\"]}").getAsJsonObject());
        assertEquals(List.of(B), settings.entries());
        assertEquals(ProxySettings.Mode.DIRECT, settings.mode());
        assertNull(settings.selected());
    }

    @Test
    void activeProxyFollowsTheMode() {
        ProxySettings settings = new ProxySettings();
        // DIRECT gives NO_PROXY and LAUNCHER gives null. SELECTED gives NO_PROXY while the list is
        // empty, then the added entry's own proxy.
        assertEquals(Proxy.NO_PROXY, settings.activeProxy());
        settings.setMode(ProxySettings.Mode.LAUNCHER);
        assertNull(settings.activeProxy());
        settings.setMode(ProxySettings.Mode.SELECTED);
        assertEquals(Proxy.NO_PROXY, settings.activeProxy());
        settings.add(B);
        assertEquals(B.toProxy(), settings.activeProxy());
    }
}
