package net.syvolio.mod.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu entrypoint: the mod's settings button opens the settings screen on its first page. */
public class SyvoLioModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new SyvoLioConfigScreen(parent, 0, 0.0);
    }
}
