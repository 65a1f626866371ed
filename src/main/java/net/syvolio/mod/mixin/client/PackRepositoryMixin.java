package net.syvolio.mod.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.protection.PackStripHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lets the user keep a server pack out of the selection.
 *
 * <p>Wraps the {@code Pack#isRequired()} call in {@link PackRepository#rebuildSelected}. Packs
 * that vanilla does not treat as required, and non-server packs, keep the vanilla answer. A
 * server pack that the user has unselected through {@link PackStripHandler} is reported as not
 * required while pack stripping is enabled.
 */
@Mixin(PackRepository.class)
public abstract class PackRepositoryMixin {

    /**
     * The opt-out flag read here is written by PackSelectionModelMixin when the user leaves a
     * non-wrapped server pack unselected.
     */
    @WrapOperation(
            method = "rebuildSelected",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/packs/repository/Pack;isRequired()Z")
    )
    private boolean syvolio$allowUnselectOptionalServerPack(Pack pack, Operation<Boolean> original) {
        // The vanilla answer is computed first. This wrapper can only turn required into not
        // required, never the reverse.
        boolean vanilla = original.call(pack);
        if (!vanilla) return false;

        // Non-server packs keep the vanilla answer.
        if (pack.getPackSource() != PackSource.SERVER) return true;

        // Per-pack opt-out: a UUID-bearing server pack flagged via
        // PackStripHandler.markUserUnselectedOptional is reported as not required, so
        // rebuildSelected does not force it into the selection. Server packs without a UUID id
        // are left untouched.
        if (SyvoLioConfig.getInstance().shouldStripPack()) {
            // A pack id that does not parse as a UUID yields empty, and the pack stays required.
            Optional<UUID> id = PackStripHandler.packIdToUuid(pack.getId());
            if (id.isPresent()
                    && PackStripHandler.isUserUnselectedOptional(id.get())) {
                return false;
            }
        }

        return true;
    }
}
