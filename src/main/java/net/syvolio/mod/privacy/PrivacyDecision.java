package net.syvolio.mod.privacy;

/** The outcome of {@link PrivacyAudit#evaluate}. */
public record PrivacyDecision(PrivacyAction action) {
}
