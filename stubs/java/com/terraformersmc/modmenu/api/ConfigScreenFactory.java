// Stand-in for Mod Menu's ConfigScreenFactory; Mod Menu is not served here.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

/** Builds a mod's settings screen over the screen that opened it. */
@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
