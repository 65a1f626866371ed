/*
 * Shows a tamper warning from the title screen once the jar integrity check finishes. Each tick
 * polls JarIntegrityChecker. After the check reports complete, the result is handled once per
 * title screen instance. A detected tamper replaces the screen with a TamperWarningScreen that
 * receives this screen.
 */
package net.syvolio.mod.mixin.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.syvolio.mod.config.JarIntegrityChecker;
import net.syvolio.mod.config.TamperWarningScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    @Unique
    private boolean syvolio$integrityHandled = false;

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void syvolio$pollIntegrityCheck(CallbackInfo ci) {
        if (syvolio$integrityHandled || !JarIntegrityChecker.isCheckComplete()) {
            return;
        }
        // This is set before acting, so later ticks return early even when no warning is shown.
        syvolio$integrityHandled = true;

        if (this.minecraft != null && JarIntegrityChecker.isTamperDetected()) {
            JarIntegrityChecker.markShown();
            this.minecraft.setScreenAndShow(new TamperWarningScreen(this));
        }
    }
}
