package net.syvolio.mod.privacy;

/** What the policy does with a surface. */
public enum PrivacyAction {
    ALLOW,
    BLOCK
}
