package net.syvolio.mod.lang;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * The mod's own strings, read from {@code assets/syvolio/lang/en_us.json} in its jar, so they
 * show the same whatever language the game uses.
 */
public final class SyvoLioLang {
    private static final Map<String, String> STRINGS = load();

    private SyvoLioLang() {}

    /** The string of {@code key} formatted with {@code %s} arguments; an unknown key gives the key. */
    public static String tr(String key, Object... args) {
        String value = STRINGS.get(key);
        return value == null ? key : String.format(value, args);
    }

    /** {@link #tr} as a literal component. */
    public static Component component(String key, Object... args) {
        return Component.literal(tr(key, args));
    }

    private static Map<String, String> load() {
        try (InputStream in = SyvoLioLang.class.getResourceAsStream("/assets/syvolio/lang/en_us.json")) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException("[SyvoLio] Missing the mod's lang file", e);
        }
    }
}
