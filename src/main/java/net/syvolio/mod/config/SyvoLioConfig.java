/*
 * Holds the mod's settings as one lazily created instance: the first getInstance call resolves
 * syvolio.json in the loader's config folder and load parses it with Gson, whose ProxySettings
 * adapters hand that field to ProxySettings' own toJson and fromJson. Gson fills and writes the
 * fields by reflection. The transient file path is left out of the JSON and set after parsing.
 * Callers change values through the setters or the returned objects and list, then call save,
 * which writes the whole object back to the file it was loaded from.
 */
package net.syvolio.mod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.syvolio.mod.SyvoLio;
import net.syvolio.mod.privacy.PrivacyPolicy;
import net.syvolio.mod.proxy.ProxySettings;

/**
 * The mod's settings, loaded once from {@code config/syvolio.json} in the game folder and written
 * back by {@link #save()}. A missing or broken file gives the defaults.
 */
public final class SyvoLioConfig {
    /**
     * The serializer and deserializer are registered separately for the same type, so the proxy
     * field is written by toJson and read by fromJson; getAsJsonObject throws
     * IllegalStateException when that value is not a JSON object, which load catches.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(ProxySettings.class,
                    (JsonSerializer<ProxySettings>) (settings, type, context) -> settings.toJson())
            .registerTypeAdapter(ProxySettings.class,
                    (JsonDeserializer<ProxySettings>) (json, type, context) -> ProxySettings.fromJson(json.getAsJsonObject()))
            .create();

    /**
     * Created only inside the synchronized getInstance and never replaced afterwards.
     */
    private static SyvoLioConfig instance;

    /**
     * Transient keeps Gson from saving or reading this field; load sets it on both the parsed and
     * the default path.
     */
    private transient Path file;

    /**
     * These initializers are the defaults: Gson calls the private no-argument constructor, so a
     * key missing from the file keeps its value here.
     */
    private boolean disableTelemetry = true;

    private boolean translationProtection = true;

    private boolean stripPack = false;

    private boolean debugAlerts = false;

    private boolean logDetections = false;

    /** Keybind names whose real value may reach the server. */
    private List<String> keybindWhitelist = new ArrayList<>();

    private SpoofSettings settings = new SpoofSettings();

    private PrivacyPolicy privacyPolicy = new PrivacyPolicy();

    private ProxySettings proxy = new ProxySettings();

    private SyvoLioConfig() {
    }

    public static synchronized SyvoLioConfig getInstance() {
        if (instance == null) {
            instance = load(FabricLoader.getInstance().getConfigDir().resolve("syvolio.json"));
        }
        return instance;
    }

    /**
     * Package-private and takes any path, so it can be run against a file other than the game's
     * config.
     */
    static SyvoLioConfig load(Path file) {
        SyvoLioConfig config = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = GSON.fromJson(reader, SyvoLioConfig.class);
            } catch (IOException | JsonParseException | IllegalStateException e) {
                SyvoLio.LOGGER.warn("[SyvoLio] Could not read {}, using the defaults: {}", file, e.getMessage());
            }
        }
        // Null here covers a missing file, a read or parse failure, and an empty file, for which
        // Gson returns null at end of input.
        if (config == null) {
            config = new SyvoLioConfig();
        }
        config.file = file;
        return config;
    }

    public void save() {
        try {
            // Recreates the config folder if it is absent, because newBufferedWriter does not
            // create parent directories.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // A failed write is only logged; the in-memory values keep the change, so the next
            // successful save still writes it.
            SyvoLio.LOGGER.warn("[SyvoLio] Could not save {}: {}", file, e.getMessage());
        }
    }

    public boolean shouldDisableTelemetry() {
        return disableTelemetry;
    }

    public void setDisableTelemetry(boolean disableTelemetry) {
        this.disableTelemetry = disableTelemetry;
    }

    public boolean isTranslationProtectionEnabled() {
        return translationProtection;
    }

    public void setTranslationProtectionEnabled(boolean translationProtection) {
        this.translationProtection = translationProtection;
    }

    public boolean shouldStripPack() {
        return stripPack;
    }

    public void setStripPack(boolean stripPack) {
        this.stripPack = stripPack;
    }

    public boolean isDebugAlerts() {
        return debugAlerts;
    }

    public void setDebugAlerts(boolean debugAlerts) {
        this.debugAlerts = debugAlerts;
    }

    public boolean isLogDetections() {
        return logDetections;
    }

    public void setLogDetections(boolean logDetections) {
        this.logDetections = logDetections;
    }

    /**
     * Returns the live list rather than a copy, so edits take effect at once in memory and reach
     * the file only on save.
     */
    public List<String> getKeybindWhitelist() {
        return keybindWhitelist;
    }

    public SpoofSettings getSettings() {
        return settings;
    }

    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public ProxySettings proxySettings() {
        return proxy;
    }
}
