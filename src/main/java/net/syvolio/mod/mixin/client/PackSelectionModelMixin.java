package net.syvolio.mod.mixin.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.packs.PackSelectionModel;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.protection.PackStripHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Rearranges the pack-selection screen on open and commits load-for-real / user-opt-out state
 * changes back to {@link PackStripHandler} on commit.
 *
 * <p>On open, {@link #syvolio$rearrangeOnOpen} moves every wrapped, not load-for-real server
 * pack from {@link #selected} to the end of {@link #unselected}.
 *
 * <p>{@link #syvolio$applyStripState} at {@code commit()} HEAD maps the per-row visual
 * selection state of UUID-bearing server packs back to {@link PackStripHandler}:
 * <ul>
 *   <li>Wrapped pack in {@code selected} &rarr; load-for-real; in {@code unselected} &rarr; not</li>
 *   <li>Other pack in {@code unselected} &rarr; user opt-out; in {@code selected} &rarr; not</li>
 * </ul>
 * When any flag changes, {@link Minecraft#reloadResourcePacks()} runs at {@code commit()} RETURN.
 */
@Mixin(PackSelectionModel.class)
public abstract class PackSelectionModelMixin {

    @Shadow @Final private List<Pack> selected;
    @Shadow @Final private List<Pack> unselected;

    /**
     * Tracks whether any per-pack server-pack flag was added or removed during {@code commit()}.
     * When true after the apply loop, {@link #syvolio$reloadOnStripChange} fires
     * {@link Minecraft#reloadResourcePacks()}.
     */
    @Unique private boolean syvolio$stripStateChanged;

    /**
     * Open-time placement rule: every wrapped server pack that is not marked load-for-real is
     * moved from {@link #selected} to the end of {@link #unselected}, keeping the relative order
     * of the moved packs.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void syvolio$rearrangeOnOpen(CallbackInfo ci) {
        // With stripping off, the screen opens with the vanilla selection order.
        if (!SyvoLioConfig.getInstance().shouldStripPack()) return;

        List<Pack> toMove = new ArrayList<>();
        // Removing through the iterator keeps the loop valid. Removing from selected inside a
        // for-each would throw ConcurrentModificationException.
        Iterator<Pack> it = this.selected.iterator();
        while (it.hasNext()) {
            Pack p = it.next();
            // Non-server packs, packs without a UUID id, unwrapped packs and load-for-real packs
            // all stay selected.
            if (p.getPackSource() != PackSource.SERVER) continue;
            Optional<UUID> id =
                    PackStripHandler.packIdToUuid(p.getId());
            if (id.isEmpty()) continue;
            if (!PackStripHandler.isWrapped(id.get())) continue;
            if (PackStripHandler.isLoadForReal(id.get())) continue;
            toMove.add(p);
            it.remove();
        }
        // Append wrapped packs to the unselected list in their relative order.
        for (Pack p : toMove) this.unselected.add(p);
    }

    /**
     * Apply the visual {@link #selected} vs {@link #unselected} state to
     * {@link PackStripHandler} at the head of {@code commit()}, before the original body runs.
     */
    @Inject(method = "commit", at = @At("HEAD"))
    private void syvolio$applyStripState(CallbackInfo ci) {
        // Reset on every commit, even with stripping off, so a change from an earlier commit never
        // triggers a reload now.
        this.syvolio$stripStateChanged = false;
        if (!SyvoLioConfig.getInstance().shouldStripPack()) return;

        // Selected packs are applied as true and unselected packs as false.
        for (Pack p : this.selected) syvolio$applyPackState(p, true);
        for (Pack p : this.unselected) syvolio$applyPackState(p, false);
    }

    /**
     * Reloads resource packs when {@link #syvolio$stripStateChanged} shows that a server pack
     * flag changed during this commit.
     */
    @Inject(method = "commit", at = @At("RETURN"))
    private void syvolio$reloadOnStripChange(CallbackInfo ci) {
        if (!this.syvolio$stripStateChanged) return;
        // Runs after the original commit body. Commits that changed no flag cause no reload.
        Minecraft.getInstance().reloadResourcePacks();
    }

    /**
     * Apply the visual {@link #selected} vs {@link #unselected} state of a single pack.
     * Routes load-for-real transitions to PackStripHandler for wrapped UUID-bearing server packs
     * and user-unselected-optional transitions for the other UUID-bearing server packs.
     * Sets {@link #syvolio$stripStateChanged} only when the underlying flag actually changes.
     */
    private void syvolio$applyPackState(Pack p, boolean visuallySelected) {
        if (p.getPackSource() != PackSource.SERVER) return;
        Optional<UUID> id =
                PackStripHandler.packIdToUuid(p.getId());
        if (id.isEmpty()) return;

        // Wrapped packs only toggle load-for-real. The early return keeps their opt-out flag
        // untouched.
        if (PackStripHandler.isWrapped(id.get())) {
            boolean prev = PackStripHandler.isLoadForReal(id.get());
            // An unchanged flag means no write and no reload.
            if (prev == visuallySelected) return;
            if (visuallySelected) {
                PackStripHandler.markLoadForReal(id.get());
            } else {
                PackStripHandler.clearLoadForReal(id.get());
            }
            this.syvolio$stripStateChanged = true;
            return;
        }

        // Non-wrapped UUID-bearing server pack: placing it in the unselected list writes the
        // per-pack user-opt-out flag (PackRepositoryMixin reads it inside rebuildSelected).
        boolean wasOptOut = PackStripHandler.isUserUnselectedOptional(id.get());
        boolean shouldOptOut = !visuallySelected;
        // An unchanged opt-out flag means no write and no reload.
        if (wasOptOut == shouldOptOut) return;
        if (shouldOptOut) {
            PackStripHandler.markUserUnselectedOptional(id.get());
        } else {
            PackStripHandler.clearUserUnselectedOptional(id.get());
        }
        this.syvolio$stripStateChanged = true;
    }
}
