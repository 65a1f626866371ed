// Stand-in for Minecraft's PackResources; the game is not served here.
package net.minecraft.server.packs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

/** The files of a pack, kept by their path in the pack (for example {@code assets/x/lang/en_us.json}). */
public class PackResources {
    private final Map<String, byte[]> files;

    public PackResources(Map<String, byte[]> files) {
        this.files = Map.copyOf(files);
    }

    public Set<String> getNamespaces(PackType type) {
        Set<String> namespaces = new TreeSet<>();
        String prefix = type.getDirectory() + "/";
        for (String path : files.keySet()) {
            int end = path.indexOf('/', prefix.length());
            if (path.startsWith(prefix) && end > 0) {
                namespaces.add(path.substring(prefix.length(), end));
            }
        }
        return namespaces;
    }

    /** The resource, or {@code null} when the pack does not hold it. */
    public IoSupplier<InputStream> getResource(PackType type, Identifier id) {
        byte[] bytes = files.get(type.getDirectory() + "/" + id.namespace() + "/" + id.path());
        return bytes == null ? null : () -> new ByteArrayInputStream(bytes);
    }
}
