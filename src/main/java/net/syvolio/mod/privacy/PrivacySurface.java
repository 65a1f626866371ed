package net.syvolio.mod.privacy;

/** A way for the server to learn something about the client. */
public enum PrivacySurface {
    CLIENT_BRAND,
    MOD_CHANNEL,
    KNOWN_PACK,
    TRANSLATION_PROBE,
    KEYBIND_PROBE,
    CLIENT_INFORMATION,
    RESOURCE_PACK,
    LOCAL_REQUEST,
    SERVER_COOKIE,
    SERVER_TRANSFER
}
