// Stand-in for Minecraft's Pack; the game is not served here.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PackResources;

/** One resource pack the repository offers. */
public class Pack {
    private final String id;
    private final PackSource source;
    private final boolean required;
    private final PackResources resources;

    public Pack(String id, PackSource source, boolean required, PackResources resources) {
        this.id = id;
        this.source = source;
        this.required = required;
        this.resources = resources;
    }

    public String getId() {
        return id;
    }

    public PackSource getPackSource() {
        return source;
    }

    /** A required pack is always put back into the selection. */
    public boolean isRequired() {
        return required;
    }

    public PackResources open() {
        return resources;
    }
}
