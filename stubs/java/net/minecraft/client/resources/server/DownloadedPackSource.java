// Stand-in for Minecraft's DownloadedPackSource; the game is not served here.
package net.minecraft.client.resources.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;

/** The server's resource packs, each read from its URL (a zip) and offered as a required SERVER pack. */
public class DownloadedPackSource {
    private final Map<UUID, Pack> packs = new ConcurrentHashMap<>();

    public void pushPack(UUID id, URL url) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(url.openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (!entry.isDirectory()) {
                    files.put(entry.getName(), zip.readAllBytes());
                }
            }
        }
        packs.put(id, new Pack("server/" + id, PackSource.SERVER, true, new PackResources(files)));
    }

    public Collection<Pack> packs() {
        return List.copyOf(packs.values());
    }
}
