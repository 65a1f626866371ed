package net.syvolio.mod.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.KeybindContents;
import net.syvolio.mod.SyvoLio;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.config.SpoofSettings;
import net.syvolio.mod.protection.SyvoLioFromPacketAccess;
import net.syvolio.mod.protection.TranslationProtectionHandler;
import net.syvolio.mod.tracking.ModRegistry;
import net.syvolio.mod.util.KeybindDefaults;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only mixin that neutralizes keybind probes sent by a server.
 *
 * <p>Keybind components (e.g. {@code {"keybind":"key.pause"}}) resolve to the bound key name on
 * the client, which can leak the player's rebound keys. Keybind contents marked as coming from a
 * packet are intercepted here when not in singleplayer, and each one counts as a detected probe.
 *
 * <p>Whitelisted mod keybinds resolve normally. With translation protection off, keybinds resolve
 * normally and are only reported for debugging. Keybinds with a known default resolve normally
 * unless default spoofing is on, in which case they resolve to the default. Any other keybind is
 * replaced by a silent translatable of the same key.
 */
@Mixin(KeybindContents.class)
public class KeybindContentsMixin implements SyvoLioFromPacketAccess {

    @Shadow
    @Final
    private String name;

    /**
     * Set only through syvolio$setFromPacket. Keybinds built on the client keep false and always
     * resolve through the original supplier.
     */
    @Unique
    private boolean syvolio$fromPacket = false;

    /**
     * Per-instance cache of the neutralized result, returned on every later resolution of this
     * keybind object.
     */
    @Unique
    private Object syvolio$cachedBlocked = null;

    /** Limits blocked-keybind reporting to a single report per keybind object. */
    @Unique
    private boolean syvolio$reported = false;

    @Override
    public void syvolio$setFromPacket() {
        this.syvolio$fromPacket = true;
    }

    /** Server packets are decoded off the client thread, so a keybind built there is the server's. */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void syvolio$markFromPacket(String name, CallbackInfo ci) {
        if (!Minecraft.getInstance().isSameThread()) {
            syvolio$setFromPacket();
        }
    }

    /**
     * Wraps the Supplier.get() call inside getNestedComponent, so every path that calls original
     * still runs the vanilla resolution.
     */
    @WrapOperation(method = "getNestedComponent", at = @At(value = "INVOKE", target = "Ljava/util/function/Supplier;get()Ljava/lang/Object;"))
    private Object syvolio$interceptKeybind(Supplier<?> wrappedGetter, Operation<Object> original) {
        // Client-built keybinds and singleplayer sessions skip all checks and reporting.
        if (!this.syvolio$fromPacket || Minecraft.getInstance().hasSingleplayerServer()) {
            return original.call(wrappedGetter);
        }

        // Only the default-spoof and replacement paths fill this cache. Whitelisted and
        // pass-through keybinds are checked again, and notify again, on every resolution.
        if (this.syvolio$cachedBlocked != null) {
            return this.syvolio$cachedBlocked;
        }

        // A server-origin keybind outside singleplayer counts as a probe, whichever path follows.
        TranslationProtectionHandler.notifyExploitDetected();

        SyvoLioConfig config = SyvoLioConfig.getInstance();
        SpoofSettings settings = config.getSettings();

        // Whitelist: allow real value through, report only when debugging or logging
        if (ModRegistry.isWhitelistedKeybind(this.name)) {
            if (SyvoLioConfig.getInstance().isDebugAlerts() || SyvoLioConfig.getInstance().isLogDetections()) {
                String display = this.syvolio$readKeybindDisplay();
                TranslationProtectionHandler.sendDetailDebug(TranslationProtectionHandler.InterceptionType.KEYBIND, this.name, display, display);
                TranslationProtectionHandler.logDetection(TranslationProtectionHandler.InterceptionType.KEYBIND, this.name, display, display);
            }
            return original.call(wrappedGetter);
        }

        // Protection disabled: allow through but still log for debug
        if (!config.isTranslationProtectionEnabled()) {
            Object result = original.call(wrappedGetter);
            // Falls back to the raw key name when the original supplier returns null.
            String plainName = result instanceof Component c ? c.getString()
                : (result != null ? result.toString() : this.name);
            TranslationProtectionHandler.sendDetailDebug(TranslationProtectionHandler.InterceptionType.KEYBIND, this.name, plainName, plainName);
            TranslationProtectionHandler.logDetection(TranslationProtectionHandler.InterceptionType.KEYBIND, this.name, plainName, plainName);
            return result;
        }

        if (KeybindDefaults.hasDefault(this.name)) {
            if (!settings.isFakeDefaultKeybinds()) {
                Object result = original.call(wrappedGetter);
                String plainName = result instanceof Component c ? c.getString()
                    : (result != null ? result.toString() : this.name);
                TranslationProtectionHandler.sendDetailDebug(TranslationProtectionHandler.InterceptionType.KEYBIND, this.name, plainName, plainName);
                TranslationProtectionHandler.logDetection(TranslationProtectionHandler.InterceptionType.KEYBIND, this.name, plainName, plainName);
                return result;
            }

            // The component shows the default key name instead of the player's own binding, and is
            // cached so it stays the same on later resolutions.
            String blocked = KeybindDefaults.getDefault(this.name);
            syvolio$logBlocked(this.name, blocked);
            Component result = Component.literal(blocked);
            this.syvolio$cachedBlocked = result;
            return result;
        }

        // Non-mod keybind: no default. Report, then check if the server pack provides a
        // translation we should serve instead of the key name.
        String realName = this.syvolio$readKeybindDisplay();

        // Check server pack translation for the keybind key (e.g. "key.spawn" -> "Espaguetti")
        String resolved = ModRegistry.getServerPackTranslation(this.name);

        // A server-pack translation only changes the value reported as neutralized. The returned
        // component is still a translatable of the raw key.
        String blocked = resolved != null ? resolved : this.name;
        syvolio$reportBlocked(this.name, realName, blocked);
        // Replace the probe with a translatable of the same key, marked as coming from a
        // packet and silent.
        Component replacement = Component.translatable(this.name);
        // The packet and silent flags are set only when the new contents implement the access
        // interface. Otherwise the replacement is returned without them.
        if (replacement.getContents() instanceof SyvoLioFromPacketAccess access) {
            access.syvolio$setFromPacket();
            access.syvolio$setSilent();
        }
        this.syvolio$cachedBlocked = replacement;
        return replacement;
    }

    @Unique
    private void syvolio$logBlocked(String keybindName, String neutralized) {
        String realValue = syvolio$readKeybindDisplay();
        syvolio$reportBlocked(keybindName, realValue, neutralized);
    }

    @Unique
    private void syvolio$reportBlocked(String keybindName, String realValue, String neutralized) {
        // Only the first blocked report for each keybind object is sent. Later calls return here.
        if (this.syvolio$reported) return;
        this.syvolio$reported = true;
        // A neutralized value that differs from the real one goes out as a normal detail, and an
        // identical one only as debug. Both cases are logged.
        if (!realValue.equals(neutralized)) {
            TranslationProtectionHandler.sendDetail(TranslationProtectionHandler.InterceptionType.KEYBIND, keybindName, realValue, neutralized);
        } else {
            TranslationProtectionHandler.sendDetailDebug(TranslationProtectionHandler.InterceptionType.KEYBIND, keybindName, realValue, neutralized);
        }
        TranslationProtectionHandler.logDetection(TranslationProtectionHandler.InterceptionType.KEYBIND, keybindName, realValue, neutralized);
    }

    @Unique
    private String syvolio$readKeybindDisplay() {
        try {
            // An exception or a null component falls back to the raw key name, so reading the
            // display name never throws out of resolution.
            Component comp = KeyMapping.createNameSupplier(this.name).get();
            if (comp != null) {
                return comp.getString();
            }
        } catch (Exception e) {
            SyvoLio.LOGGER.debug("[SyvoLio] Failed to read keybind '{}': {}", this.name, e.getMessage());
        }
        return this.name;
    }
}
