package net.syvolio.mod.protection;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.syvolio.mod.SyvoLio;
import net.syvolio.mod.config.SyvoLioConfig;
import net.syvolio.mod.lang.SyvoLioLang;

/**
 * Tells the player, in chat, about server probes of the client's text resolution, and logs them
 * when log detections are on.
 */
public final class TranslationProtectionHandler {
    /** What kind of component the server probed with. */
    public enum InterceptionType {
        KEYBIND
    }

    private static final AtomicInteger PROBES = new AtomicInteger();

    private TranslationProtectionHandler() {}

    /** Counts a probe; the first one tells the player that the server is probing the client. */
    public static void notifyExploitDetected() {
        if (PROBES.incrementAndGet() == 1) {
            chat("syvolio.alert.probing");
        }
    }

    /** Tells the player which key was probed, its real value and what the server got. */
    public static void sendDetail(InterceptionType type, String key, String realValue, String sentValue) {
        chat("syvolio.alert.detail", type, key, realValue, sentValue);
    }

    /** As {@link #sendDetail}, only with debug alerts on. */
    public static void sendDetailDebug(InterceptionType type, String key, String realValue, String sentValue) {
        if (SyvoLioConfig.getInstance().isDebugAlerts()) {
            chat("syvolio.alert.debug", type, key, realValue, sentValue);
        }
    }

    /** One log line, only with log detections on. */
    public static void logDetection(InterceptionType type, String key, String realValue, String sentValue) {
        if (SyvoLioConfig.getInstance().isLogDetections()) {
            SyvoLio.LOGGER.info("[SyvoLio] {} probe of '{}': real '{}', sent '{}'", type, key, realValue, sentValue);
        }
    }

    private static void chat(String key, Object... args) {
        Minecraft.getInstance().gui.getChat().addMessage(SyvoLioLang.component(key, args));
    }
}
