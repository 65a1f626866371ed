/*
 * Builds one page of settings buttons from the current config values each time a screen is
 * constructed. Clicking a row runs its change, saves the config and replaces the screen with a new
 * one on the same page and scroll, so the labels always show the stored state. Tabs open a new
 * screen at scroll 0, and Done returns to the parent. The parent is passed on to every rebuilt
 * screen, so Done goes back to the screen that first opened the settings.
 */
package net.syvolio.mod.config;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.syvolio.mod.lang.SyvoLioLang;
import net.syvolio.mod.privacy.PrivacyAction;
import net.syvolio.mod.privacy.PrivacyPolicy;
import net.syvolio.mod.privacy.PrivacySurface;
import net.syvolio.mod.proxy.ProxySettings;

/**
 * Settings screen in four pages, switched by the buttons at the top: 0 protection, 1 privacy,
 * 2 alerts and 3 proxy. Each change is saved at once; Done returns to the parent screen.
 */
public class SyvoLioConfigScreen extends Screen {
    /**
     * Array index is the page number, and each name forms the tab label key
     * syvolio.config.page.<name>.
     */
    private static final String[] PAGES = {"protection", "privacy", "alerts", "proxy"};

    /** Y of the first settings row. */
    private static final int ROW_TOP = 40;

    private final Screen parent;

    /**
     * Pages 0 to 2 have their own case; any other value shows the proxy page through the default
     * branch.
     */
    private final int page;

    /** How far the rows are scrolled up, in pixels. */
    private final double scroll;

    public SyvoLioConfigScreen(Screen parent, int page, double scroll) {
        super(SyvoLioLang.component("syvolio.config.title"));
        this.parent = parent;
        this.page = page;
        this.scroll = scroll;
    }

    @Override
    protected void init() {
        SyvoLioConfig config = SyvoLioConfig.getInstance();
        for (int i = 0; i < PAGES.length; i++) {
            // Copied into a local because the lambda needs an effectively final value, and i
            // changes each pass.
            int target = i;
            // Tabs are 80 wide with a 2 px gap, so the four span 326 px from width/2-162; at width
            // 400 they run from x 38 to 364.
            Button tab = Button.builder(SyvoLioLang.component("syvolio.config.page." + PAGES[i]),
                            button -> minecraft.setScreenAndShow(new SyvoLioConfigScreen(parent, target, 0.0)))
                    .bounds(this.width / 2 - 162 + i * 82, 14, 80, 20)
                    .build();
            // The tab of the page already shown is disabled.
            tab.active = i != page;
            addRenderableWidget(tab);
        }

        // Post-increment gives the rows of a page the indexes 0, 1, 2 in the order they are added.
        int row = 0;
        switch (page) {
            case 0 -> {
                toggle(row++, "translationProtection", config.isTranslationProtectionEnabled(),
                        config::setTranslationProtectionEnabled);
                toggle(row++, "fakeDefaultKeybinds", config.getSettings().isFakeDefaultKeybinds(),
                        config.getSettings()::setFakeDefaultKeybinds);
                toggle(row++, "stripPack", config.shouldStripPack(), config::setStripPack);
            }
            case 1 -> {
                toggle(row++, "disableTelemetry", config.shouldDisableTelemetry(), config::setDisableTelemetry);
                policy(row++, "serverCookies", PrivacySurface.SERVER_COOKIE);
                policy(row++, "serverTransfers", PrivacySurface.SERVER_TRANSFER);
            }
            case 2 -> {
                toggle(row++, "debugAlerts", config.isDebugAlerts(), config::setDebugAlerts);
                toggle(row++, "logDetections", config.isLogDetections(), config::setLogDetections);
            }
            default -> {
                toggle(row++, "useProxy", config.getSettings().isUseProxy(), config.getSettings()::setUseProxy);
                ProxySettings proxy = config.proxySettings();
                ProxySettings.Mode[] modes = ProxySettings.Mode.values();
                // The label shows the mode's enum name, and a click moves to the next ordinal,
                // wrapping from the last mode back to ordinal 0.
                addRow(row++, SyvoLioLang.component("syvolio.config.proxyMode", proxy.mode().name()),
                        () -> proxy.setMode(modes[(proxy.mode().ordinal() + 1) % modes.length]));
                // Placed at the next free row and opened with this screen's parent rather than
                // this screen; unlike the rows it neither saves nor rebuilds.
                addRenderableWidget(Button.builder(SyvoLioLang.component("syvolio.config.manageProxies"),
                                button -> minecraft.setScreenAndShow(new ProxyScreen(parent)))
                        .bounds(this.width / 2 - 100, rowY(row), 200, 20)
                        .build());
            }
        }

        // Pinned 28 px above the bottom edge and not moved by scroll.
        addRenderableWidget(Button.builder(SyvoLioLang.component("syvolio.config.done"), button -> onClose())
                .bounds(this.width / 2 - 100, this.height - 28, 200, 20)
                .build());
    }

    /** An ON/OFF row; a click stores the opposite value. */
    private void toggle(int row, String key, boolean value, Consumer<Boolean> setter) {
        String state = SyvoLioLang.tr(value ? "syvolio.config.on" : "syvolio.config.off");
        // The value is the one read when the page was built; it stays current because every click
        // rebuilds the screen before the next one.
        addRow(row, SyvoLioLang.component("syvolio.config." + key, state), () -> setter.accept(!value));
    }

    /** An ALLOW/BLOCK row for one privacy surface; a click switches it. */
    private void policy(int row, String key, PrivacySurface surface) {
        PrivacyPolicy policy = SyvoLioConfig.getInstance().getPrivacyPolicy();
        PrivacyAction action = policy.actionFor(surface);
        // BLOCK switches to ALLOW, and any other action switches to BLOCK.
        addRow(row, SyvoLioLang.component("syvolio.config." + key, action.name()), () -> policy.set(surface,
                action == PrivacyAction.BLOCK ? PrivacyAction.ALLOW : PrivacyAction.BLOCK));
    }

    /** A settings row whose click applies a change, saves it and shows the page again. */
    private void addRow(int row, Component label, Runnable change) {
        addRenderableWidget(Button.builder(label, button -> {
                    // The change runs before save so the file holds it, and the rebuilt screen
                    // reads the same instance, so its labels show the new value.
                    change.run();
                    SyvoLioConfig.getInstance().save();
                    minecraft.setScreenAndShow(new SyvoLioConfigScreen(parent, page, scroll));
                })
                .bounds(this.width / 2 - 100, rowY(row), 200, 20)
                .build());
    }

    private int rowY(int row) {
        // Rows are 24 px apart and the scroll is truncated to whole pixels; row 2 with scroll 10.7
        // sits at 40 + 48 - 10 = 78.
        return ROW_TOP + row * 24 - (int) scroll;
    }

    @Override
    public void onClose() {
        // Nothing is saved here, since each row click has already saved its change.
        minecraft.setScreenAndShow(parent);
    }
}
