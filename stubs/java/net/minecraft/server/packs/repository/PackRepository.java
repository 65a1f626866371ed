// Stand-in for Minecraft's PackRepository; the game is not served here.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The packs on offer and the selected ones, bottom first. */
public class PackRepository {
    private final List<Supplier<Collection<Pack>>> sources;
    /**
     * Packs keep the order their sources give them, where the game sorts the available packs by
     * id.
     */
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = List.of();

    @SafeVarargs
    public PackRepository(Supplier<Collection<Pack>>... sources) {
        this.sources = List.of(sources);
    }

    /** Finds the packs again and keeps the selection, with every required pack put back. */
    public void reload() {
        List<String> ids = getSelectedIds();
        available.clear();
        for (Supplier<Collection<Pack>> source : sources) {
            source.get().forEach(pack -> available.put(pack.getId(), pack));
        }
        setSelected(ids);
    }

    public void setSelected(Collection<String> ids) {
        selected = rebuildSelected(ids);
    }

    private List<Pack> rebuildSelected(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !packs.contains(pack)) {
                packs.add(pack);
            }
        }
        // A required pack missing from the ids is appended on top, where the game inserts it at
        // the pack's own default position, top or bottom.
        for (Pack pack : available.values()) {
            if (pack.isRequired() && !packs.contains(pack)) {
                packs.add(pack);
            }
        }
        return List.copyOf(packs);
    }

    public Collection<Pack> getAvailablePacks() {
        return List.copyOf(available.values());
    }

    public List<Pack> getSelectedPacks() {
        return selected;
    }

    public List<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }
}
