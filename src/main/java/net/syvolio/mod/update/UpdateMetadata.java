package net.syvolio.mod.update;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.SemanticVersion;
import net.fabricmc.loader.api.VersionParsingException;

/**
 * Parser and version comparer for the update sources.
 *
 * <ul>
 *   <li><b>CurseForge</b> — the {@code name} of a {@code release} file listed for
 *       <i>both</i> {@code Fabric} and the exact launched Minecraft version, as long as the
 *       project id matches {@link #CURSEFORGE_PROJECT_ID}.
 *   <li><b>GitLab</b> — a release's {@code assets.links} entry named like the jar, whose
 *       Minecraft range contains the launched version.
 * </ul>
 *
 * <p>Only stable versions (without a prerelease part) are reported. Malformed metadata never
 * throws — it simply yields no release.
 */
public final class UpdateMetadata {
    public static final long CURSEFORGE_PROJECT_ID = 1712126L;

    public static final String CURSEFORGE_PROJECT_URL =
            "https://www.curseforge.com/minecraft/mc-mods/syvolio";

    public static final String GITLAB_RELEASES_URL =
            "https://gitlab.com/example-org/SyvoLio/-/releases";

    // A Minecraft version is two or three dot-separated numbers, e.g. "1.21" or "26.1.2".
    private static final String MC_VERSION = "[0-9]+(?:\\.[0-9]+){1,2}";

    /**
     * Stem, one or two Minecraft versions (a range once there is a second one), the {@code +v}
     * marker, and the mod version. Group 1 is the only Minecraft version of a single-version jar
     * and the lower bound of a range, group 2 is the upper bound, and group 3 is the version
     * after {@code +v}.
     */
    private static final Pattern JAR_NAME = Pattern.compile(
            "^syvolio-(" + MC_VERSION + ")(?:-(" + MC_VERSION + "))?\\+v(.+)\\.jar$",
            Pattern.CASE_INSENSITIVE);

    /**
     * The older jar name ending in a date and a hexadecimal hash instead of a {@code +v}
     * version. It remains accepted for GitLab releases.
     */
    private static final Pattern LEGACY_JAR_NAME = Pattern.compile(
            "^syvolio-(" + MC_VERSION + ")(?:-(" + MC_VERSION + "))?"
                    + "-[0-9]{4}\\.[0-9]{2}\\.[0-9]{2}-[0-9a-f]+\\.jar$",
            Pattern.CASE_INSENSITIVE);

    private UpdateMetadata() {
    }

    /** A jar found in a source: its mod version and the page to download it from. */
    public record Release(String version, String url) {
    }

    /**
     * Returns the newest stable release from a CurseForge project document whose id matches
     * {@link #CURSEFORGE_PROJECT_ID}. A file counts only if it is of type {@code release},
     * lists Fabric and this exact Minecraft version, and its jar name covers that version.
     */
    public static Release fromCurseForge(String projectJson, String runtimeMcVersion) {
        JsonObject root = parseObject(projectJson);
        // The id is compared as text, so both a JSON number 1712126 and the string "1712126"
        // match.
        if (root == null || !Long.toString(CURSEFORGE_PROJECT_ID).equals(primitive(root, "id"))) {
            return null;
        }
        JsonArray files = array(root, "files");
        if (files == null) {
            return null;
        }

        // Files may come in any order; ties keep the earlier one.
        Release newest = null;
        for (JsonElement element : files) {
            if (!element.isJsonObject()) continue;
            JsonObject file = element.getAsJsonObject();
            if (!"release".equals(string(file, "type"))) continue;

            JsonArray gameVersions = array(file, "versions");
            // Both tags must appear in the same file entry. The match is exact text, so "1.21"
            // does not match a runtime of "1.21.1".
            if (!contains(gameVersions, "Fabric") || !contains(gameVersions, runtimeMcVersion)) continue;

            String displayName = string(file, "name");
            Matcher match = displayName == null ? null : JAR_NAME.matcher(displayName);
            // The display name must also be a jar name covering the runtime version. A file tagged
            // correctly but named otherwise is skipped.
            if (match == null || !match.matches() || !supportsMinecraft(match, runtimeMcVersion)) continue;

            // Prerelease versions such as "1.2.0-beta.1" become null and are skipped.
            String version = stableVersion(match.group(3));
            String fileId = primitive(file, "id");
            // Only an unsigned decimal id of 1 to 19 digits with no leading zero is appended to
            // the download URL.
            if (version == null || fileId == null || !fileId.matches("[1-9][0-9]{0,18}")) continue;

            newest = newest(newest, new Release(
                    version,
                    CURSEFORGE_PROJECT_URL + "/files/" + fileId));
        }
        return newest;
    }

    /**
     * Reads a GitLab release whose version is its stable tag. Upcoming releases are excluded. A
     * release counts if one of its asset links is a jar for this Minecraft version carrying the
     * same version, or a legacy-named jar for this Minecraft version.
     */
    public static Release fromGitLab(String releaseJson, String runtimeMcVersion) {
        JsonObject root = parseObject(releaseJson);
        // The flag is compared as text, so JSON true and the string "true" both exclude the
        // release.
        if (root == null || "true".equals(primitive(root, "upcoming_release"))) return null;

        String tag = string(root, "tag_name");
        // The version comes from the tag, normalized ("v1.4.0" becomes "1.4.0"); the URL keeps the
        // raw tag.
        String version = stableVersion(tag);
        JsonObject assets = object(root, "assets");
        JsonArray links = assets == null ? null : array(assets, "links");
        if (version == null || links == null) return null;

        for (JsonElement element : links) {
            if (!element.isJsonObject()) continue;
            String name = string(element.getAsJsonObject(), "name");
            if (name == null) continue;

            Matcher match = JAR_NAME.matcher(name);
            Matcher legacy = LEGACY_JAR_NAME.matcher(name);
            // A new-style jar must carry the tag's version: tag "v1.4.0" accepts
            // "syvolio-1.21+v1.4.0.jar" but not "+v1.3.0". Legacy names carry no version, so
            // only their Minecraft version is checked.
            boolean matches = match.matches() && supportsMinecraft(match, runtimeMcVersion)
                    && version.equals(stableVersion(match.group(3)));
            // The first qualifying link decides; at most one release is returned per document.
            if (matches || (legacy.matches() && supportsMinecraft(legacy, runtimeMcVersion))) {
                return new Release(
                        version,
                        GITLAB_RELEASES_URL + "/" + URLEncoder.encode(tag, StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** Picks the higher version; on a tie or when both are unparseable, keeps {@code a}. */
    public static Release newest(Release a, Release b) {
        if (a == null) return b;
        if (b == null) return a;
        // If either version fails to parse, isNewerVersion is false and a is kept, even when only
        // a is unparseable.
        return isNewerVersion(b.version(), a.version()) ? b : a;
    }

    /**
     * Whether {@code candidate} is a higher semantic version than {@code current}, as ordered by
     * Fabric Loader after trimming and dropping a leading "v". Unparsable versions compare as
     * "not newer".
     */
    public static boolean isNewerVersion(String candidate, String current) {
        SemanticVersion candidateVersion = semanticVersion(candidate);
        SemanticVersion currentVersion = semanticVersion(current);
        return candidateVersion != null && currentVersion != null
                && candidateVersion.compareTo(currentVersion) > 0;
    }

    private static boolean supportsMinecraft(Matcher jarName, String runtimeMcVersion) {
        SemanticVersion runtime = semanticVersion(runtimeMcVersion);
        SemanticVersion lower = semanticVersion(jarName.group(1));
        SemanticVersion upper = semanticVersion(jarName.group(2));
        if (runtime == null || lower == null) return false;
        // A single-version jar must equal the runtime version.
        if (jarName.group(2) == null) return runtime.compareTo(lower) == 0;
        // Ranges are inclusive: "1.21-1.21.4" covers 1.21 through 1.21.4. An unparseable upper
        // bound rejects the jar.
        return upper != null && runtime.compareTo(lower) >= 0 && runtime.compareTo(upper) <= 0;
    }

    private static String stableVersion(String rawVersion) {
        String version = normalizeVersion(rawVersion);
        SemanticVersion parsed = semanticVersion(version);
        // Returns the normalized string, not the raw input. An empty prerelease key means stable.
        return parsed == null || !parsed.getPrereleaseKey().isEmpty() ? null : version;
    }

    private static SemanticVersion semanticVersion(String rawVersion) {
        String version = normalizeVersion(rawVersion);
        if (version == null) return null;
        try {
            return SemanticVersion.parse(version);
        } catch (VersionParsingException error) {
            return null;
        }
    }

    private static String normalizeVersion(String rawVersion) {
        if (rawVersion == null) return null;
        String version = rawVersion.trim();
        // Accept tags like "v1.2.3"; semantic versions have no leading "v".
        if (version.startsWith("v") || version.startsWith("V")) version = version.substring(1);
        // Blank input or a lone "v" becomes null, so nothing empty reaches the parser.
        return version.isEmpty() ? null : version;
    }

    private static boolean contains(JsonArray values, String expected) {
        if (values == null || expected == null) return false;
        for (JsonElement element : values) {
            // Non-string entries are ignored, so a numeric 1.21 in the array never matches.
            if (element.isJsonPrimitive()
                    && element.getAsJsonPrimitive().isString()
                    && expected.equals(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject parseObject(String body) {
        if (body == null) return null;
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException error) {
            return null;
        }
    }

    private static JsonObject object(JsonObject parent, String field) {
        JsonElement child = parent.get(field);
        return child != null && child.isJsonObject() ? child.getAsJsonObject() : null;
    }

    private static JsonArray array(JsonObject parent, String field) {
        JsonElement child = parent.get(field);
        return child != null && child.isJsonArray() ? child.getAsJsonArray() : null;
    }

    private static String string(JsonObject parent, String field) {
        JsonElement child = parent.get(field);
        return child != null && child.isJsonPrimitive() && child.getAsJsonPrimitive().isString()
                ? child.getAsString() : null;
    }

    private static String primitive(JsonObject parent, String field) {
        JsonElement child = parent.get(field);
        // Unlike string(), this accepts numbers and booleans and returns their text, for fields
        // that may be numeric.
        return child != null && child.isJsonPrimitive() ? child.getAsString() : null;
    }
}
