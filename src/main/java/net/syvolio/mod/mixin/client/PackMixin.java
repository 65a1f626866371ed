package net.syvolio.mod.mixin.client;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.protection.PackStripHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a wrapped server pack unloaded: it stays in the repository's selection, so while it is
 * not loaded for real it opens as an empty pack and serves none of its files.
 */
@Mixin(Pack.class)
public abstract class PackMixin {

    @Shadow public abstract String getId();

    @Shadow public abstract PackSource getPackSource();

    @Inject(method = "open", at = @At("HEAD"), cancellable = true)
    private void syvolio$openWrappedPackEmpty(CallbackInfoReturnable<PackResources> cir) {
        // With stripping off, the pack screen shows every pack as the repository selects it, so
        // the pack serves its files as shown.
        if (getPackSource() != PackSource.SERVER || !SyvoLioConfig.getInstance().shouldStripPack()) return;
        Optional<UUID> id = PackStripHandler.packIdToUuid(getId());
        if (id.isPresent() && PackStripHandler.isWrapped(id.get()) && !PackStripHandler.isLoadForReal(id.get())) {
            cir.setReturnValue(new PackResources(Map.of()));
        }
    }
}
