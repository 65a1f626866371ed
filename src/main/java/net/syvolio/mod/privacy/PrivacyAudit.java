package net.syvolio.mod.privacy;

import net.syvolio.mod.SyvoLio;
import net.syvolio.mod.config.SyvoLioConfig;

/** Asks the configured privacy policy about a surface; a blocked one is logged. */
public final class PrivacyAudit {
    private PrivacyAudit() {}

    public static PrivacyDecision evaluate(PrivacySurface surface, String detail) {
        PrivacyAction action = SyvoLioConfig.getInstance().getPrivacyPolicy().actionFor(surface);
        if (action == PrivacyAction.BLOCK) {
            SyvoLio.LOGGER.info("[SyvoLio] Blocked {} ({})", detail, surface);
        }
        return new PrivacyDecision(action);
    }
}
