package net.syvolio.mod.mixin.client;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.protection.PackStripHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks a required server pack as wrapped when it is pushed while pack stripping is on, so the
 * pack selection screen offers it as not loaded until the user selects it.
 */
@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ResourcePackPushMixin {
    @Inject(method = "handleResourcePackPush", at = @At("HEAD"))
    private void syvolio$markRequiredPackWrapped(ClientboundResourcePackPushPacket packet, CallbackInfo ci) {
        if (packet.required() && SyvoLioConfig.getInstance().shouldStripPack()) {
            PackStripHandler.markWrapped(packet.id());
        }
    }
}
