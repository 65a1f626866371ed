package net.syvolio.mod.privacy;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.resolver.ServerAddress;

/**
 * One-attempt bypass of the server blocklist: a granted address resolves past the blocklist on
 * its next attempt only.
 */
public final class ServerBlocklistBypass {
    private static final Set<ServerAddress> GRANTED = ConcurrentHashMap.newKeySet();

    private ServerBlocklistBypass() {}

    /** Lets the next connection attempt to this address past the blocklist. */
    public static void grant(ServerAddress address) {
        GRANTED.add(address);
    }

    /** True once after {@link #grant}, then false until it is granted again. */
    public static boolean consumeBypass(ServerAddress address) {
        return GRANTED.remove(address);
    }
}
