// Stand-in for Fabric Loader's SemanticVersion: parses and orders versions; the real loader is not served here.
package net.fabricmc.loader.api;

import java.math.BigInteger;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * A version made of a numeric core, an optional prerelease part after the first {@code -}, and
 * optional build metadata after the first {@code +}.
 *
 * <p>Cores compare component by component, a missing component counting as 0, so {@code 1.21}
 * equals {@code 1.21.0}. A prerelease orders below the same release without one. Build metadata
 * is checked but ignored for ordering.
 */
public final class SemanticVersion implements Version, Comparable<SemanticVersion> {
    // One or more dot-separated non-negative integers, e.g. "1", "1.21" or "26.1.2".
    private static final Pattern CORE = Pattern.compile("[0-9]+(?:\\.[0-9]+)*");
    // Non-empty dot-separated identifiers, for both the prerelease part and the build metadata.
    private static final Pattern IDENTIFIERS =
            Pattern.compile("[0-9A-Za-z-]+(?:\\.[0-9A-Za-z-]+)*");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    private final String text;
    private final String[] core;
    // Null for a release.
    private final String prerelease;

    private SemanticVersion(String text, String[] core, String prerelease) {
        this.text = text;
        this.core = core;
        this.prerelease = prerelease;
    }

    /** Parses {@code s}, which must be a whole version with no surrounding whitespace. */
    public static SemanticVersion parse(String s) throws VersionParsingException {
        if (s == null || s.isEmpty()) throw new VersionParsingException("Empty version");
        String rest = s;
        // Build metadata is split off first, so a '-' inside it does not start a prerelease.
        int plus = rest.indexOf('+');
        if (plus >= 0) {
            if (!IDENTIFIERS.matcher(rest.substring(plus + 1)).matches()) {
                throw new VersionParsingException("Invalid build metadata in version: " + s);
            }
            rest = rest.substring(0, plus);
        }
        String prerelease = null;
        int dash = rest.indexOf('-');
        if (dash >= 0) {
            prerelease = rest.substring(dash + 1);
            if (!IDENTIFIERS.matcher(prerelease).matches()) {
                throw new VersionParsingException("Invalid prerelease in version: " + s);
            }
            rest = rest.substring(0, dash);
        }
        if (!CORE.matcher(rest).matches()) {
            throw new VersionParsingException("Invalid version core: " + s);
        }
        return new SemanticVersion(s, rest.split("\\."), prerelease);
    }

    /** The prerelease part without its leading {@code -}, or empty for a release. */
    public Optional<String> getPrereleaseKey() {
        return Optional.ofNullable(prerelease);
    }

    @Override
    public String getFriendlyString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int compareTo(SemanticVersion other) {
        for (int i = 0; i < Math.max(core.length, other.core.length); i++) {
            int order = number(core, i).compareTo(number(other.core, i));
            if (order != 0) return order;
        }
        // With equal cores, a release (no prerelease) orders above any prerelease.
        if (prerelease == null || other.prerelease == null) {
            return Boolean.compare(prerelease == null, other.prerelease == null);
        }
        String[] mine = prerelease.split("\\.");
        String[] theirs = other.prerelease.split("\\.");
        for (int i = 0; i < Math.min(mine.length, theirs.length); i++) {
            int order = compareIdentifiers(mine[i], theirs[i]);
            if (order != 0) return order;
        }
        // All shared identifiers are equal: the shorter list orders first.
        return Integer.compare(mine.length, theirs.length);
    }

    private static BigInteger number(String[] components, int index) {
        return index < components.length ? new BigInteger(components[index]) : BigInteger.ZERO;
    }

    private static int compareIdentifiers(String a, String b) {
        boolean aNumeric = NUMERIC.matcher(a).matches();
        boolean bNumeric = NUMERIC.matcher(b).matches();
        if (aNumeric && bNumeric) return new BigInteger(a).compareTo(new BigInteger(b));
        // A numeric identifier orders below an alphanumeric one; two alphanumeric ones compare
        // as text.
        if (aNumeric != bNumeric) return aNumeric ? -1 : 1;
        return a.compareTo(b);
    }
}
