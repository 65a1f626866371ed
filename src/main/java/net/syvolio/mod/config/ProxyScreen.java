package net.syvolio.mod.config;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.syvolio.mod.lang.SyvoLioLang;
import net.syvolio.mod.proxy.ProxyEntry;
import net.syvolio.mod.proxy.ProxySettings;
import net.syvolio.mod.proxy.ProxyTester;

/**
 * Proxy manager: add a proxy, pick the active one, reorder or remove saved entries and test
 * the selected one.
 *
 * <p>
 * The widget list is rebuilt whenever the contents change (add/remove/select/move) by opening
 * a fresh instance that carries over the page, the status line and the draft input text.
 */
public class ProxyScreen extends Screen {
    /** Saved proxies shown per page. */
    private static final int PER_PAGE = 5;

    /** Height of a saved-proxy row. */
    private static final int ROW_HEIGHT = 22;

    /** Width of the saved-proxy list rows. */
    private static final int ROW_WIDTH = 302;

    /** Horizontal gap between the row controls. */
    private static final int GAP = 4;

    /** Y of the first saved-proxy row. */
    private static final int ROW_TOP = 70;

    private final Screen parent;

    /** Text left in the input during a rebuild (cleared after a successful add). */
    private final String prefill;

    /** Current saved-proxy page. */
    private final int page;

    /** Status line shown under the title (test results, errors, notices). */
    private final Component status;

    private EditBox proxyInput;

    /** The status StringWidget, so results can be pushed into it after a test. */
    private StringWidget statusLabel;

    public ProxyScreen(Screen parent) {
        this(parent, "", 0, Component.empty());
    }

    /**
     * Null prefill and status become empty, and a negative page becomes 0. A page past the end is
     * clamped later, in addRows.
     */
    public ProxyScreen(Screen parent, String prefill, int page, Component status) {
        super(SyvoLioLang.component("syvolio.proxy.screen.title"));
        this.parent = parent;
        this.prefill = prefill == null ? "" : prefill;
        this.page = Math.max(0, page);
        this.status = status == null ? Component.empty() : status;
    }

    @Override
    protected void init() {
        ProxySettings proxy = SyvoLioConfig.getInstance().proxySettings();
        List<ProxyEntry> entries = proxy.entries();
        int cx = this.width / 2;
        int rowLeft = cx - ROW_WIDTH / 2;

        addCenteredText(this.title, 10);
        // With no status to show, the hint takes the status line's place at y 26.
        if (status.getString().isEmpty()) {
            addCenteredText(SyvoLioLang.component("syvolio.proxy.screen.hint"), 26);
        } else {
            addCenteredText(status, 26);
        }

        // Add-a-proxy row.
        proxyInput = new EditBox(this.font, rowLeft, 42, 220, 20,
                SyvoLioLang.component("syvolio.proxy.screen.inputLabel"));
        proxyInput.setMaxLength(320);
        proxyInput.setHint(SyvoLioLang.component("syvolio.proxy.screen.inputHint"));
        // Restores the draft carried over from the previous instance, so a rejected input survives
        // the rebuild.
        proxyInput.setValue(prefill);
        addRenderableWidget(proxyInput);
        Button addButton = Button.builder(SyvoLioLang.component("syvolio.proxy.screen.add"),
                        button -> addFromInput(proxy))
                .bounds(rowLeft + 226, 42, 76, 20)
                .tooltip(Tooltip.create(SyvoLioLang.component("syvolio.proxy.screen.add.tooltip")))
                .build();
        addRenderableWidget(addButton);

        if (entries.isEmpty()) {
            addCenteredText(SyvoLioLang.component("syvolio.proxy.screen.empty"), 90);
        } else {
            addRows(proxy, entries, rowLeft);
        }

        addFooter(proxy, entries, cx);

        setInitialFocus(proxyInput);
    }

    /** Draws one page of saved proxies plus the paging arrows. */
    private void addRows(ProxySettings proxy, List<ProxyEntry> entries, int rowLeft) {
        // Ceiling division with at least one page. For example, 11 entries give (11 + 4) / 5 = 3
        // pages, and 0 entries still give 1.
        int pages = Math.max(1, (entries.size() + PER_PAGE - 1) / PER_PAGE);
        // Clamps a page that no longer exists, for example after a removal. Page 2 with 10 entries
        // becomes 9 entries, which is 2 pages, so current is 1.
        int current = Math.min(page, pages - 1);
        int start = current * PER_PAGE;
        int end = Math.min(start + PER_PAGE, entries.size());

        for (int i = start; i < end; i++) {
            ProxyEntry entry = entries.get(i);
            // Row y is 70 + slot * 22, so the fifth slot on a page sits at y 158.
            int y = ROW_TOP + (i - start) * ROW_HEIGHT;
            // An empty selectedId never matches, because every id starts with a scheme.
            boolean selected = entry.id().equals(proxy.selectedId());

            // Set-active button; disabled and labelled "In use" for the active row.
            Button useButton = Button.builder(
                            SyvoLioLang.component(selected ? "syvolio.proxy.screen.inUse" : "syvolio.proxy.screen.use"),
                            button -> {
                                proxy.select(entry);
                                // Saved before reopening, so the change is persisted before the
                                // list is rebuilt.
                                SyvoLioConfig.getInstance().save();
                                reopen(SyvoLioLang.tr("syvolio.proxy.status.using", entry.display()));
                            })
                    .bounds(rowLeft, y, 76, 20)
                    .build();
            useButton.active = !selected;
            addRenderableWidget(useButton);

            // Entry text right of the use button, green for the active row, grey otherwise.
            String label = (selected ? "§a" : "§7") + entry.display();
            // The width is measured on the display text without the colour prefix.
            int labelWidth = this.font.width(entry.display());
            StringWidget host = new StringWidget(labelWidth, 20, Component.literal(label), this.font);
            host.setX(rowLeft + 80);
            host.setY(y + 6);
            addRenderableWidget(host);

            // Reorder + remove, in one fixed block so they line up across rows.
            int controlsX = rowLeft + ROW_WIDTH - 72;
            addRenderableWidget(Button.builder(Component.literal("↑"), button -> move(proxy, entry, -1))
                    .bounds(controlsX, y, 20, 20)
                    .tooltip(Tooltip.create(SyvoLioLang.component("syvolio.proxy.screen.moveUp.tooltip")))
                    .build());
            addRenderableWidget(Button.builder(Component.literal("↓"), button -> move(proxy, entry, 1))
                    .bounds(controlsX + 20 + GAP, y, 20, 20)
                    .tooltip(Tooltip.create(SyvoLioLang.component("syvolio.proxy.screen.moveDown.tooltip")))
                    .build());
            addRenderableWidget(Button.builder(Component.literal("×"), button -> {
                        proxy.remove(entry);
                        SyvoLioConfig.getInstance().save();
                        reopen(SyvoLioLang.tr("syvolio.proxy.status.removed", entry.display()));
                    })
                    .bounds(controlsX + 40 + GAP * 2, y, 20, 20)
                    .tooltip(Tooltip.create(SyvoLioLang.component("syvolio.proxy.screen.remove.tooltip")))
                    .build());
        }

        if (pages > 1) {
            // Placed below a full page, 70 + 5 * 22 + 2 = 182, however many rows the current page
            // has.
            int y = ROW_TOP + PER_PAGE * ROW_HEIGHT + 2;
            Button prev = Button.builder(Component.literal("◀"),
                            button -> reopen(proxyInput.getValue(), Math.max(0, current - 1), status))
                    .bounds(this.width / 2 - 44, y, 20, 20).build();
            prev.active = current > 0;
            addRenderableWidget(prev);
            String pageText = SyvoLioLang.tr("syvolio.proxy.screen.page", current + 1, pages);
            int pageWidth = this.font.width(pageText);
            StringWidget pageLabel = new StringWidget(pageWidth, 20,
                    Component.literal("§7" + pageText), this.font);
            pageLabel.setX(this.width / 2 - pageWidth / 2);
            pageLabel.setY(y + 6);
            addRenderableWidget(pageLabel);
            Button next = Button.builder(Component.literal("▶"),
                            button -> reopen(proxyInput.getValue(), current + 1, status))
                    .bounds(this.width / 2 + 24, y, 20, 20).build();
            next.active = current < pages - 1;
            addRenderableWidget(next);
        }
    }

    /** Test + Back, below the list area (and below the paging arrows when shown). */
    private void addFooter(ProxySettings proxy, List<ProxyEntry> entries, int cx) {
        // Footer y is 70 + 110 + 6 = 186, or 210 when the paging row is shown. entries.size() >
        // PER_PAGE is the same condition as pages > 1.
        int y = ROW_TOP + PER_PAGE * ROW_HEIGHT + (entries.size() > PER_PAGE ? 24 : 0) + 6;
        Button test = Button.builder(SyvoLioLang.component("syvolio.proxy.screen.test"),
                        button -> testSelected(proxy))
                .bounds(cx - 104, y, 100, 20)
                .tooltip(Tooltip.create(SyvoLioLang.component("syvolio.proxy.screen.test.tooltip")))
                .build();
        // Disabled both when nothing is selected and when the selectedId no longer matches an
        // entry.
        test.active = proxy.selected() != null;
        addRenderableWidget(test);
        addRenderableWidget(Button.builder(SyvoLioLang.component("syvolio.proxy.screen.back"), button -> onClose())
                .bounds(cx + 4, y, 100, 20)
                .build());
    }

    /** Parses the input row and adds the proxy (validation errors keep the draft). */
    private void addFromInput(ProxySettings proxy) {
        String raw = proxyInput.getValue();
        ProxyEntry.ParseResult result = ProxyEntry.parse(raw);
        if (!result.ok()) {
            // Keeps the raw, untrimmed text so the user can correct it.
            reopen(raw, page, SyvoLioLang.component(result.errorKey()));
            return;
        }
        ProxyEntry entry = result.entry();
        // parse already enforces a non-blank host and a valid port, so false here means a
        // duplicate. add has then selected the existing entry, which is saved like any change.
        if (!proxy.add(entry)) {
            SyvoLioConfig.getInstance().save();
            reopen("", page, SyvoLioLang.component("syvolio.proxy.status.exists", entry.display()));
            return;
        }
        if (proxy.mode() != ProxySettings.Mode.SELECTED) {
            // A newly added proxy also switches routing to the selected proxy.
            proxy.setMode(ProxySettings.Mode.SELECTED);
            SyvoLioConfig.getInstance().save();
            reopen("", page, SyvoLioLang.component("syvolio.proxy.status.addedSelected", entry.display()));
            return;
        }
        SyvoLioConfig.getInstance().save();
        reopen("", page, SyvoLioLang.component("syvolio.proxy.status.added", entry.display()));
    }

    /**
     * The page stays the same, so an entry moved across a page boundary leaves the visible page.
     */
    private void move(ProxySettings proxy, ProxyEntry entry, int delta) {
        proxy.move(entry, delta);
        SyvoLioConfig.getInstance().save();
        reopen(proxyInput.getValue(), page, status);
    }

    private void testSelected(ProxySettings proxy) {
        ProxyEntry entry = proxy.selected();
        if (entry == null) {
            showStatus(SyvoLioLang.component("syvolio.proxy.status.testNoSelection"));
            return;
        }
        showStatus(SyvoLioLang.component("syvolio.proxy.status.testing", entry.display()));
        // The test completes off the client thread, so widget updates are handed to the client
        // thread.
        ProxyTester.test(entry).thenAccept(result -> Minecraft.getInstance().execute(() -> {
            if (result.ok()) {
                showStatus(SyvoLioLang.component("syvolio.proxy.status.testOk", result.latencyMs(), result.detail()));
            } else {
                showStatus(SyvoLioLang.component("syvolio.proxy.status.testFail",
                        result.detail() == null ? "unknown error" : result.detail()));
            }
        }));
    }

    /** Updates the status line in place, without rebuilding the list. */
    private void showStatus(Component message) {
        if (statusLabel != null) {
            statusLabel.setMessage(message);
        }
    }

    /** Rebuilds the screen, carrying over the draft input, page and status line. */
    private void reopen(String prefill, int page, Component status) {
        // A fresh instance makes init run again against the current settings.
        minecraft.setScreenAndShow(new ProxyScreen(parent, prefill, page, status));
    }

    /**
     * For text that is already translated and formatted; wraps it as a literal component and keeps
     * the draft input.
     */
    private void reopen(String statusText) {
        reopen(proxyInput.getValue(), page, Component.literal(statusText));
    }

    @Override
    public void onClose() {
        // "Back" (button or ESC) returns to the settings screen, on its proxy page.
        minecraft.setScreenAndShow(new SyvoLioConfigScreen(parent, 3, 0.0));
    }

    /**
     * A horizontally centered, non-interactive text line. The line under the title, hint or
     * status, is remembered so {@link #showStatus} can update it in place.
     */
    private void addCenteredText(Component text, int y) {
        int textWidth = this.font.width(text);
        StringWidget widget = new StringWidget(textWidth, 12, text, this.font);
        widget.setX(this.width / 2 - textWidth / 2);
        widget.setY(y);
        addRenderableWidget(widget);
        // The y == 26 check means only the line under the title is captured, never the title at y
        // 10.
        if (statusLabel == null && y == 26) {
            statusLabel = widget;
        }
    }

}
