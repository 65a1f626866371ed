package net.syvolio.mod.config;

/**
 * What the client shows the server in place of the real values: default keybinds, and whether
 * the game's proxy is used at all.
 */
public final class SpoofSettings {
    private boolean fakeDefaultKeybinds = false;

    private boolean useProxy = true;

    public boolean isFakeDefaultKeybinds() {
        return fakeDefaultKeybinds;
    }

    public void setFakeDefaultKeybinds(boolean fakeDefaultKeybinds) {
        this.fakeDefaultKeybinds = fakeDefaultKeybinds;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }
}
