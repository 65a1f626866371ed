/*
 * Lets the privacy audit veto two server-driven client actions: storing a cookie and transferring
 * the client to another server. Each injection asks PrivacyAudit for a decision at the head of the
 * vanilla handler and cancels the handler only on BLOCK. Any other action lets vanilla run
 * unchanged.
 */
package net.syvolio.mod.mixin.client;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.common.ClientboundStoreCookiePacket;
import net.minecraft.network.protocol.common.ClientboundTransferPacket;
import net.syvolio.mod.privacy.PrivacyAction;
import net.syvolio.mod.privacy.PrivacyAudit;
import net.syvolio.mod.privacy.PrivacyDecision;
import net.syvolio.mod.privacy.PrivacySurface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class PrivacyTransportMixin {
    @Inject(method = "handleStoreCookie", at = @At("HEAD"), cancellable = true)
    private void syvolio$blockStoreCookie(ClientboundStoreCookiePacket packet, CallbackInfo ci) {
        // The second argument is a description passed along with the surface. Only the returned
        // action is checked.
        PrivacyDecision decision = PrivacyAudit.evaluate(PrivacySurface.SERVER_COOKIE, "server cookie");
        if (decision.action() == PrivacyAction.BLOCK) {
            // Cancelling at HEAD skips the whole vanilla handler, so the cookie is never stored.
            ci.cancel();
        }
    }

    @Inject(method = "handleTransfer", at = @At("HEAD"), cancellable = true)
    private void syvolio$blockTransfer(ClientboundTransferPacket packet, CallbackInfo ci) {
        PrivacyDecision decision = PrivacyAudit.evaluate(PrivacySurface.SERVER_TRANSFER, "server transfer");
        if (decision.action() == PrivacyAction.BLOCK) {
            ci.cancel();
        }
    }
}
