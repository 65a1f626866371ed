// Stand-in for Minecraft's PackSelectionModel; the game is not served here.
package net.minecraft.client.gui.screens.packs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

/** The selected and unselected packs of the pack screen; {@link #commit()} applies them. */
public class PackSelectionModel {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;
    private final List<Pack> selected;
    private final List<Pack> unselected;

    public PackSelectionModel(PackRepository repository, Consumer<PackRepository> output) {
        this.repository = repository;
        this.output = output;
        this.selected = new ArrayList<>(repository.getSelectedPacks());
        this.unselected = new ArrayList<>(repository.getAvailablePacks());
        this.unselected.removeAll(selected);
    }

    public List<Pack> getSelected() {
        return selected;
    }

    public List<Pack> getUnselected() {
        return unselected;
    }

    /** Moves a pack to the other list. */
    public void toggle(Pack pack) {
        if (selected.remove(pack)) {
            unselected.add(pack);
        } else if (unselected.remove(pack)) {
            selected.add(pack);
        }
    }

    public void commit() {
        repository.setSelected(selected.stream().map(Pack::getId).toList());
        output.accept(repository);
    }
}
