package net.syvolio.mod.mixin.client;

import java.net.Proxy;

import net.minecraft.client.Minecraft;
import net.syvolio.mod.SyvoLio;
import net.syvolio.mod.config.SyvoLioConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-only Minecraft mixin for SyvoLio.
 *
 * <p>Handles:
 * <ul>
 *   <li>Disabling telemetry when configured</li>
 *   <li>Forcing direct connections when the proxy setting is off</li>
 * </ul>
 */
@Mixin(Minecraft.class)
public class MinecraftMixin {

    /**
     * Disables telemetry when configured.
     */
    @Inject(method = "allowsTelemetry", at = @At("HEAD"), cancellable = true)
    private void syvolio$disableTelemetry(CallbackInfoReturnable<Boolean> cir) {
        // Returning false at HEAD skips the vanilla check entirely. When the setting is off,
        // allowsTelemetry runs unchanged.
        if (SyvoLioConfig.getInstance().shouldDisableTelemetry()) {
            SyvoLio.LOGGER.debug("[SyvoLio] Blocking telemetry");
            cir.setReturnValue(false);
        }
    }

    /**
     * Returns {@link Proxy#NO_PROXY} when the proxy setting is off.
     */
    @Inject(method = "getProxy", at = @At("HEAD"), cancellable = true)
    private void syvolio$selectProxy(CallbackInfoReturnable<Proxy> cir) {
        // Every caller of getProxy gets a direct connection while the setting is off. When it is
        // on, the vanilla proxy is returned.
        if (!SyvoLioConfig.getInstance().getSettings().isUseProxy()) {
            cir.setReturnValue(Proxy.NO_PROXY);
        }
    }
}
