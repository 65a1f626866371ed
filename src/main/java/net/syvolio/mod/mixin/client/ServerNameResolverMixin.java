/*
 * Lets a connection attempt resolve a server address without running the vanilla resolveAddress
 * body. When ServerBlocklistBypass grants a bypass for the address, the injection redoes the
 * lookup with the shadowed resolver and redirect handler, returns that result and cancels the
 * original method. Otherwise vanilla resolution runs.
 */
package net.syvolio.mod.mixin.client;

import java.util.Optional;

import net.minecraft.client.multiplayer.resolver.ResolvedServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerAddressResolver;
import net.minecraft.client.multiplayer.resolver.ServerNameResolver;
import net.minecraft.client.multiplayer.resolver.ServerRedirectHandler;
import net.syvolio.mod.privacy.ServerBlocklistBypass;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerNameResolver.class)
public abstract class ServerNameResolverMixin {
    @Shadow @Final private ServerAddressResolver resolver;
    @Shadow @Final private ServerRedirectHandler redirectHandler;

    @Inject(method = "resolveAddress", at = @At("HEAD"), cancellable = true)
    private void syvolio$useConfirmedOneAttemptBypass(ServerAddress address, CallbackInfoReturnable<Optional<ResolvedServerAddress>> cir) {
        // When no bypass is granted, this returns without setting a value, so the vanilla body
        // runs as usual.
        if (!ServerBlocklistBypass.consumeBypass(address)) {
            return;
        }

        Optional<ResolvedServerAddress> resolved = this.resolver.resolve(address);
        Optional<ServerAddress> redirect = this.redirectHandler.lookupRedirect(address);
        // A present redirect replaces the direct result. If the redirect target fails to resolve,
        // the empty Optional is returned rather than the direct result.
        if (redirect.isPresent()) {
            resolved = this.resolver.resolve(redirect.get());
        }
        cir.setReturnValue(resolved);
    }
}
