// Stand-in host: does Fabric Loader's part of starting the game; not part of the mod.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Starts the stand-in game: finds every {@code fabric.mod.json} on the class path, applies their
 * mixin configs with the real Mixin and MixinExtras, and runs the game's {@code Main} through a
 * class loader that passes every game and mod class through the Mixin transformer.
 *
 * <p>{@code -Dstandin.modJar=path/to/mod.jar} runs that jar in place of the mod's class folder.
 */
public final class Launch {
    /** One mod found on the class path. {@code root} is the folder or jar root holding it. */
    public record ModInfo(String id, String version, Map<String, List<String>> entrypoints,
                          List<String> mixins, Path root) {
    }

    private static GameClassLoader loader;
    private static List<ModInfo> mods;

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        Class<?> main = Class.forName("net.minecraft.client.main.Main", true, boot());
        Method entry = main.getMethod("main", String[].class);
        entry.invoke(null, (Object) args);
    }

    /** The mods found at boot, in class path order (the first of an id wins). */
    public static List<ModInfo> mods() {
        return mods;
    }

    /** Boots Mixin once and returns the loader that game and mod classes come from. */
    public static synchronized ClassLoader boot() throws Exception {
        if (loader != null) {
            return loader;
        }
        List<URL> urls = new ArrayList<>();
        String modJar = System.getProperty("standin.modJar");
        if (modJar != null) {
            urls.add(Path.of(modJar).toUri().toURL());
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Path.of(entry).toUri().toURL());
        }
        loader = new GameClassLoader(urls.toArray(new URL[0]), Launch.class.getClassLoader());
        mods = findMods(loader);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // MixinExtras hooks into the active transformer, so it is made first.
        loader.transformer = HostMixinService.transformerFactory().createTransformer();
        MixinExtrasBootstrap.init();
        for (ModInfo mod : mods) {
            mod.mixins().forEach(Mixins::addConfiguration);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    private static List<ModInfo> findMods(GameClassLoader loader) throws Exception {
        Map<String, ModInfo> found = new LinkedHashMap<>();
        for (URL url : Collections.list(loader.findResources("fabric.mod.json"))) {
            JsonObject json;
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            Map<String, List<String>> entrypoints = new HashMap<>();
            JsonObject points = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
            for (String key : points.keySet()) {
                entrypoints.put(key, strings(points.get(key)));
            }
            List<String> mixins = json.has("mixins") ? strings(json.get("mixins")) : List.of();
            ModInfo mod = new ModInfo(json.get("id").getAsString(), json.get("version").getAsString(),
                    entrypoints, mixins, rootOf(url.toURI()));
            found.putIfAbsent(mod.id(), mod);
        }
        return List.copyOf(found.values());
    }

    private static List<String> strings(JsonElement array) {
        List<String> values = new ArrayList<>();
        array.getAsJsonArray().forEach(value -> values.add(value.getAsString()));
        return values;
    }

    /** The folder or jar root that holds a {@code fabric.mod.json}. */
    private static Path rootOf(URI modJson) throws Exception {
        Path path;
        try {
            path = Path.of(modJson);
        } catch (FileSystemNotFoundException notOpen) {
            path = FileSystems.newFileSystem(modJson, Map.of()).provider().getPath(modJson);
        }
        return path.getParent();
    }
}
