package net.syvolio.mod.tracking;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.syvolio.mod.SyvoLio;
import net.syvolio.mod.config.SyvoLioConfig;

/**
 * What the mod knows of the client's content: whitelisted keybinds, the owning mod of each
 * builtin pack, and the translations of the selected server packs.
 */
public final class ModRegistry {
    /** Owning mod id by builtin pack id. */
    private static final Map<String, String> BUILTIN_PACK_OWNERS = new ConcurrentHashMap<>();

    private ModRegistry() {}

    public static boolean isWhitelistedKeybind(String name) {
        return SyvoLioConfig.getInstance().getKeybindWhitelist().contains(name);
    }

    public static void recordBuiltinPack(String modId, String packId) {
        BUILTIN_PACK_OWNERS.put(packId, modId);
    }

    /** The mod that registered a builtin pack, or null. */
    public static String getBuiltinPackOwner(String packId) {
        return BUILTIN_PACK_OWNERS.get(packId);
    }

    /**
     * The value of {@code key} in the {@code en_us} lang files of the selected server packs, the
     * topmost pack first, or null when none of them translates it.
     */
    public static String getServerPackTranslation(String key) {
        List<Pack> selected = Minecraft.getInstance().getResourcePackRepository().getSelectedPacks();
        for (int i = selected.size() - 1; i >= 0; i--) {
            Pack pack = selected.get(i);
            if (pack.getPackSource() != PackSource.SERVER) continue;
            PackResources resources = pack.open();
            for (String namespace : resources.getNamespaces(PackType.CLIENT_RESOURCES)) {
                IoSupplier<InputStream> lang = resources.getResource(PackType.CLIENT_RESOURCES,
                        Identifier.fromNamespaceAndPath(namespace, "lang/en_us.json"));
                if (lang == null) continue;
                try (Reader reader = new InputStreamReader(lang.get(), StandardCharsets.UTF_8)) {
                    JsonElement value = JsonParser.parseReader(reader).getAsJsonObject().get(key);
                    if (value != null) {
                        return value.getAsString();
                    }
                } catch (IOException | RuntimeException e) {
                    SyvoLio.LOGGER.debug("[SyvoLio] Unreadable lang file in {}: {}", pack.getId(), e.getMessage());
                }
            }
        }
        return null;
    }
}
