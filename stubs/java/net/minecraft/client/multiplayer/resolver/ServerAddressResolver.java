// Stand-in for Minecraft's ServerAddressResolver; the game is not served here.
package net.minecraft.client.multiplayer.resolver;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Optional;

/** Looks up a server's host name. */
@FunctionalInterface
public interface ServerAddressResolver {
    ServerAddressResolver SYSTEM = address -> {
        try {
            InetAddress host = InetAddress.getByName(address.getHost());
            return Optional.of(new ResolvedServerAddress(new InetSocketAddress(host, address.getPort())));
        } catch (UnknownHostException e) {
            return Optional.empty();
        }
    };

    Optional<ResolvedServerAddress> resolve(ServerAddress address);
}
