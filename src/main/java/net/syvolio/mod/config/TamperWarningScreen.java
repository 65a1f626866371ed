/*
 * Shows a single centred line of text explaining the warning and a back button, both placed
 * relative to the screen's middle; the button and onClose both return to the screen passed in.
 */
package net.syvolio.mod.config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.syvolio.mod.lang.SyvoLioLang;

/** Warns that the mod's jar has been changed since it was signed. */
public class TamperWarningScreen extends Screen {
    private final Screen parent;

    public TamperWarningScreen(Screen parent) {
        super(SyvoLioLang.component("syvolio.tamper.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        Component reason = SyvoLioLang.component("syvolio.tamper.reason");
        // The text widget is sized to the measured width of the text, so subtracting half of it
        // centres the line.
        int textWidth = this.font.width(reason);
        StringWidget text = new StringWidget(textWidth, 12, reason, this.font);
        text.setX(this.width / 2 - textWidth / 2);
        text.setY(this.height / 2 - 20);
        addRenderableWidget(text);
        // Its top sits 30 px below the text's top.
        addRenderableWidget(Button.builder(SyvoLioLang.component("syvolio.tamper.back"), button -> onClose())
                .bounds(this.width / 2 - 100, this.height / 2 + 10, 200, 20)
                .build());
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
