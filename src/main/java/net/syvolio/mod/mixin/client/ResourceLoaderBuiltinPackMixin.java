package net.syvolio.mod.mixin.client;

import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.fabric.api.resource.v1.pack.PackActivationType;
import net.fabricmc.fabric.impl.resource.ResourceLoaderImpl;
import net.fabricmc.fabric.impl.resource.pack.ModNioPackResources;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.syvolio.mod.tracking.ModRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Capture Fabric mod-bundled builtin resource packs as they register.
 *
 * <p>Targets {@code ResourceLoaderImpl.registerBuiltinPack} and, when its {@code dataPack} local
 * is set on return, records the owning mod id together with the pack id in
 * {@link ModRegistry}.
 */
@Mixin(value = ResourceLoaderImpl.class, remap = false)
public class ResourceLoaderBuiltinPackMixin {

    @Inject(
        method = "registerBuiltinPack",
        at = @At("RETURN")
    )
    private static void syvolio$onRegisterBuiltinPack(
        Identifier id,
        String subPath,
        ModContainer container,
        Component displayName,
        PackActivationType activationType,
        CallbackInfoReturnable<Boolean> cir,
        @Local(name = "dataPack") ModNioPackResources dataPack
    ) {
        // A null dataPack means no data pack was built for this registration, and nothing is
        // recorded.
        if (dataPack == null) {
            return;
        }
        // Records the owning mod id with the pack id in its namespace:path string form.
        ModRegistry.recordBuiltinPack(container.getMetadata().getId(), id.toString());
    }
}
