package net.syvolio.mod.privacy;

/**
 * Pure logic behind the privacy warnings: which areas of data are visible under a policy and
 * whether a warning should be shown.
 */
public final class WarningAssessment {

    private WarningAssessment() {}

    /** Warning level for the current policy: [OK] < [NOTICE] < [EXPOSED]. */
    public enum Severity {
        /** Every area is blocked - nothing reaches the server. */
        OK,
        /** Only non-identity areas are visible. */
        NOTICE,
        /** At least one identity area is visible. */
        EXPOSED
    }

    /** An overview area, with the signals it covers. */
    public enum Area {
        CLIENT_BRAND(PrivacySurface.CLIENT_BRAND),
        MOD_CHANNELS(PrivacySurface.MOD_CHANNEL),
        PACK_IDENTIFIERS(PrivacySurface.KNOWN_PACK),
        TEXT_PROBES(PrivacySurface.TRANSLATION_PROBE, PrivacySurface.KEYBIND_PROBE),
        CLIENT_INFO(PrivacySurface.CLIENT_INFORMATION),
        PACK_REQUESTS(PrivacySurface.RESOURCE_PACK, PrivacySurface.LOCAL_REQUEST),
        TRACKING(PrivacySurface.SERVER_COOKIE, PrivacySurface.SERVER_TRANSFER);

        private final PrivacySurface[] surfaces;

        Area(PrivacySurface... surfaces) {
            this.surfaces = surfaces;
        }

        public PrivacySurface[] surfaces() {
            // A copy, so callers cannot change the enum's shared array.
            return surfaces.clone();
        }

        /** Identity areas are the ones that raise the severity to EXPOSED. */
        public boolean isIdentity() {
            // PACK_REQUESTS and TRACKING are not identity areas, so they raise the severity to
            // NOTICE at most.
            return this == CLIENT_BRAND || this == MOD_CHANNELS || this == PACK_IDENTIFIERS
                    || this == TEXT_PROBES || this == CLIENT_INFO;
        }
    }

    /** Whether any of the area's signals is not blocked by the policy. */
    public static boolean isVisible(PrivacyPolicy policy, Area area) {
        // A null policy or area counts as not visible, so a null policy gives OK and a count of 0.
        if (policy == null || area == null) {
            return false;
        }
        for (PrivacySurface surface : area.surfaces()) {
            // Any action other than BLOCK counts as visible.
            if (policy.actionFor(surface) != PrivacyAction.BLOCK) {
                return true;
            }
        }
        return false;
    }

    /** Number of areas that currently leave something visible. */
    public static int visibleAreaCount(PrivacyPolicy policy) {
        int count = 0;
        for (Area area : Area.values()) {
            if (isVisible(policy, area)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns EXPOSED at the first visible identity area. Otherwise it returns NOTICE if any area
     * is visible, and OK if none is.
     */
    public static Severity severity(PrivacyPolicy policy) {
        Severity severity = Severity.OK;
        for (Area area : Area.values()) {
            if (!isVisible(policy, area)) {
                continue;
            }
            if (area.isIdentity()) {
                return Severity.EXPOSED;
            }
            severity = Severity.NOTICE;
        }
        return severity;
    }

    /** Whether the warning should be shown: never when muted, for OK only with alwaysWarn. */
    public static boolean shouldWarn(Severity severity, boolean alwaysWarn, boolean muted) {
        // A null severity never warns.
        if (muted || severity == null) {
            return false;
        }
        return alwaysWarn || severity != Severity.OK;
    }
}
