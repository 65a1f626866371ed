// Stand-in for Minecraft's ServerRedirectHandler; the game is not served here.
package net.minecraft.client.multiplayer.resolver;

import java.util.Optional;

/** Finds where a server address redirects to; the stand-in has no DNS SRV records. */
@FunctionalInterface
public interface ServerRedirectHandler {
    ServerRedirectHandler EMPTY = address -> Optional.empty();

    Optional<ServerAddress> lookupRedirect(ServerAddress address);
}
