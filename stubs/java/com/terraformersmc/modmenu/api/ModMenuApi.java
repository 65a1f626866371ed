// Stand-in for Mod Menu's ModMenuApi; Mod Menu is not served here.
package com.terraformersmc.modmenu.api;

/** A mod's Mod Menu entrypoint. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
