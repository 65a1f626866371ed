package net.syvolio.mod.proxy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Persisted proxy configuration: the saved entries, the selected proxy and the routing mode.
 */
public final class ProxySettings {

    /** The three routing modes; see {@link #activeProxy()} for what each one yields. */
    public enum Mode {
        /** No proxy ({@link Proxy#NO_PROXY}). */
        DIRECT,
        /** No proxy is chosen here ({@link #activeProxy()} returns {@code null}). */
        LAUNCHER,
        /** The entry picked in the list (no proxy when none is selected). */
        SELECTED
    }

    private Mode mode = Mode.DIRECT;
    /** Id of the selected entry; empty = none. */
    private String selectedId = "";

    /** Saved proxies (managed from the settings screen's proxy page). */
    private final List<ProxyEntry> entries = new ArrayList<>();

    public Mode mode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DIRECT : mode;
    }

    /** The saved entries, in user order (unmodifiable view: {@link #add} validates). */
    public List<ProxyEntry> entries() {
        // A live view, so later additions and removals show through it.
        return Collections.unmodifiableList(entries);
    }

    /** Id of the selected entry, or an empty string when none is selected. */
    public String selectedId() {
        return selectedId;
    }

    /** The selected entry, or {@code null} when the selection is empty / stale. */
    public ProxyEntry selected() {
        for (ProxyEntry entry : entries) {
            if (entry.id().equals(selectedId)) {
                return entry;
            }
        }
        return null;
    }

    /** Marks an entry as selected; {@code null} clears the selection. */
    public void select(ProxyEntry entry) {
        // Selects by id only; the entry does not have to be in the list.
        this.selectedId = entry == null ? "" : entry.id();
    }

    /**
     * Adds an entry and selects it; a duplicate (same type + host + port) is not added twice,
     * it is selected instead.
     *
     * @return {@code true} when the entry was added, {@code false} for invalid or duplicate input
     */
    public boolean add(ProxyEntry entry) {
        if (entry == null || !entry.isValid()) {
            return false;
        }
        for (ProxyEntry existing : entries) {
            // On a duplicate the existing instance is selected, and false is returned.
            if (existing.equals(entry)) {
                select(existing);
                return false;
            }
        }
        entries.add(entry);
        // A new entry becomes the selected one.
        select(entry);
        return true;
    }

    /** Removes an entry; when it was the selected one, the first entry takes over. */
    public boolean remove(ProxyEntry entry) {
        if (entry == null) {
            return false;
        }
        boolean removed = entries.remove(entry);
        if (removed && entry.id().equals(selectedId)) {
            // The first remaining entry takes over the selection, or "" when the list is now
            // empty.
            selectedId = entries.isEmpty() ? "" : entries.get(0).id();
        }
        return removed;
    }

    /** Moves an entry up ({@code delta -1}) or down ({@code delta +1}); out-of-range moves are no-ops. */
    public void move(ProxyEntry entry, int delta) {
        int index = entries.indexOf(entry);
        if (index < 0 || delta == 0) {
            return;
        }
        // Clamped to the list bounds. Index 0 with delta -1 stays at 0 and is a no-op, and a
        // larger delta stops at the end.
        int target = Math.max(0, Math.min(entries.size() - 1, index + delta));
        if (target == index) {
            return;
        }
        // The target index applies to the shortened list. Moving a in [a, b, c] by +1 gives [b,
        // c], then [b, a, c].
        entries.remove(index);
        entries.add(target, entry);
    }

    public boolean hasEntry(ProxyEntry entry) {
        return entries.contains(entry);
    }

    /**
     * Proxy for the active mode: {@code DIRECT} -> {@link Proxy#NO_PROXY}, {@code SELECTED}
     * -> the selected entry (or {@code NO_PROXY} when none is selected) and {@code LAUNCHER}
     * -> {@code null}.
     */
    public Proxy activeProxy() {
        return switch (mode) {
            case DIRECT -> Proxy.NO_PROXY;
            // Callers must tell null (LAUNCHER) apart from NO_PROXY (DIRECT).
            case LAUNCHER -> null;
            case SELECTED -> {
                ProxyEntry picked = selected();
                yield picked == null ? Proxy.NO_PROXY : picked.toProxy();
            }
        };
    }

    /** {@code true} when the mode is SELECTED but the selected entry no longer exists. */
    public boolean selectionMissing() {
        return mode == Mode.SELECTED && selected() == null;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("mode", mode.name());
        json.addProperty("selectedId", selectedId);
        JsonArray array = new JsonArray();
        for (ProxyEntry entry : entries) {
            array.add(entry.toJson());
        }
        json.add("entries", array);
        return json;
    }

    /** Parses the persisted block; tolerant of absent and unknown fields. */
    public static ProxySettings fromJson(JsonObject json) {
        ProxySettings settings = new ProxySettings();
        if (json == null) {
            return settings;
        }
        if (json.has("mode")) {
            try {
                settings.mode = Mode.valueOf(json.get("mode").getAsString().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // An unknown mode falls back to DIRECT. A missing mode keeps the DIRECT default.
                settings.mode = Mode.DIRECT;
            }
        }
        if (json.has("entries") && json.get("entries").isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray("entries")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                ProxyEntry entry = ProxyEntry.fromJson(element.getAsJsonObject());
                // Invalid and duplicate entries are dropped; the stored order is kept.
                if (entry != null && !settings.entries.contains(entry)) {
                    settings.entries.add(entry);
                }
            }
        }
        if (json.has("selectedId")) {
            // Not checked against the entries, so a stale id survives loading.
            settings.selectedId = json.get("selectedId").getAsString();
        }
        return settings;
    }
}
