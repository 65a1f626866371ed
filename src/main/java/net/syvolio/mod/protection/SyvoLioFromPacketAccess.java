package net.syvolio.mod.protection;

/**
 * Implemented by component contents that can come from a server packet, so the protection can
 * tell them apart from ones the client built itself.
 */
public interface SyvoLioFromPacketAccess {
    void syvolio$setFromPacket();

    /** Marks the contents as not to be reported again; contents without reporting ignore it. */
    default void syvolio$setSilent() {
    }
}
