// Stand-in for Minecraft's ServerNameResolver; the game is not served here.
package net.minecraft.client.multiplayer.resolver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;

/**
 * Resolves a server address, refusing host names on the blocklist: {@code blocked-servers.txt}
 * in the game folder, one host name a line.
 */
public class ServerNameResolver {
    public static final ServerNameResolver DEFAULT =
            new ServerNameResolver(ServerAddressResolver.SYSTEM, ServerRedirectHandler.EMPTY);

    private final ServerAddressResolver resolver;
    private final ServerRedirectHandler redirectHandler;

    public ServerNameResolver(ServerAddressResolver resolver, ServerRedirectHandler redirectHandler) {
        this.resolver = resolver;
        this.redirectHandler = redirectHandler;
    }

    public Optional<ResolvedServerAddress> resolveAddress(ServerAddress address) {
        if (isBlocked(address)) {
            return Optional.empty();
        }
        Optional<ResolvedServerAddress> resolved = resolver.resolve(address);
        Optional<ServerAddress> redirect = redirectHandler.lookupRedirect(address);
        if (redirect.isPresent()) {
            resolved = isBlocked(redirect.get()) ? Optional.empty() : resolver.resolve(redirect.get());
        }
        return resolved;
    }

    /**
     * Only a host that matches a line of the file exactly, in lower case, is blocked, while the
     * game's blocklist also matches parent domains and the resolved address.
     */
    private static boolean isBlocked(ServerAddress address) {
        Path blocklist = Minecraft.getInstance().gameDirectory.toPath().resolve("blocked-servers.txt");
        try {
            return Files.exists(blocklist)
                    && Files.readAllLines(blocklist).contains(address.getHost().toLowerCase(Locale.ROOT));
        } catch (IOException e) {
            return false;
        }
    }
}
