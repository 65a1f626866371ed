// Stand-in for Minecraft's pack selection screen; the game is not served here.
package net.minecraft.client.gui.screens.packs;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

/** A button per pack moves it to the other list; Done commits the selection. */
public class PackSelectionScreen extends Screen {
    private final Screen lastScreen;
    private final PackSelectionModel model;

    public PackSelectionScreen(Screen lastScreen, PackRepository repository, Consumer<PackRepository> output) {
        super(Component.literal("Resource Packs"));
        this.lastScreen = lastScreen;
        this.model = new PackSelectionModel(repository, output);
    }

    @Override
    protected void init() {
        addList("Available:", model.getUnselected());
        addList("Selected:", model.getSelected());
        // This stub offers only Done, while the real screen also has a button that opens the pack
        // folder.
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).build());
    }

    private void addList(String heading, List<Pack> packs) {
        addRenderableWidget(new StringWidget(100, 12, Component.literal(heading), font));
        for (Pack pack : packs) {
            addRenderableWidget(Button.builder(Component.literal(pack.getId()), button -> {
                model.toggle(pack);
                init(minecraft, width, height);
            }).build());
        }
    }

    @Override
    public void onClose() {
        model.commit();
        minecraft.setScreenAndShow(lastScreen);
    }
}
