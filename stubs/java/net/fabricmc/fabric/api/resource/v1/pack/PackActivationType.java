// Stand-in for Fabric API's PackActivationType; Fabric API is not served here.
package net.fabricmc.fabric.api.resource.v1.pack;

/** Whether a builtin pack starts enabled. */
public enum PackActivationType {
    NORMAL,
    DEFAULT_ENABLED,
    ALWAYS_ENABLED
}
