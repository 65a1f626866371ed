package net.syvolio.mod.update;

import static net.syvolio.mod.update.UpdateMetadata.CURSEFORGE_PROJECT_URL;
import static net.syvolio.mod.update.UpdateMetadata.GITLAB_RELEASES_URL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.syvolio.mod.update.UpdateMetadata.Release;

import org.junit.jupiter.api.Test;

/**
 * Checks how update metadata from CurseForge and GitLab is turned into a Release holding a version
 * and a download page, and how two versions compare. The CurseForge sample hides one acceptable
 * newest file among decoys. The GitLab samples are built by a small helper from a tag, an upcoming
 * flag and a jar name.
 */
class UpdateMetadataTest {

    // Each skipped file carries a higher version than the expected 1.10.0, so letting any of
    // them through changes the result.
    private static final String CURSEFORGE = """
            {"id": 1712126, "files": [
              {"id": 102, "type": "release", "versions": ["Fabric", "1.21.4"], "name": "syvolio-1.21-1.21.4+v1.10.0.jar"},
              {"id": 101, "type": "release", "versions": ["Fabric", "1.21.4"], "name": "syvolio-1.21-1.21.4+v1.9.0.jar"},
              {"id": 103, "type": "release", "versions": ["Fabric", "1.21.4"], "name": "syvolio-1.21.4+v1.11.0-beta.1.jar"},
              {"id": 104, "type": "beta", "versions": ["Fabric", "1.21.4"], "name": "syvolio-1.21.4+v2.0.0.jar"},
              {"id": 105, "type": "release", "versions": ["Forge", "1.21.4"], "name": "syvolio-1.21.4+v2.0.0.jar"},
              {"id": 106, "type": "release", "versions": ["Fabric", "1.21"], "name": "syvolio-1.21-1.21.4+v2.0.0.jar"},
              {"id": 107, "type": "release", "versions": ["Fabric", "1.21.4"], "name": "syvolio-1.21-1.21.3+v2.0.0.jar"}
            ]}
            """;

    @Test
    void curseForgeGivesNewestStableFabricReleaseWhoseJarCoversTheExactVersion() {
        // Only files 101 and 102 pass every filter: release type, Fabric, game version 1.21.4
        // listed, a jar whose range covers 1.21.4, and no prerelease suffix. Numerically 1.10.0
        // beats 1.9.0, so file 102 wins and its page is files/102.
        assertEquals(new Release("1.10.0", CURSEFORGE_PROJECT_URL + "/files/102"),
                UpdateMetadata.fromCurseForge(CURSEFORGE, "1.21.4"));
    }

    @Test
    void curseForgeIgnoresOtherProjectsAndMalformedJson() {
        // A different project id gives null, and so does JSON cut off before its closing brace.
        String otherProject = CURSEFORGE.replace("1712126", "1712127");
        String unclosed = CURSEFORGE.replace("]}", "]");
        assertNull(UpdateMetadata.fromCurseForge(otherProject, "1.21.4"));
        assertNull(UpdateMetadata.fromCurseForge(unclosed, "1.21.4"));
    }

    @Test
    void gitLabAcceptsJarCarryingTheTagVersionOrLegacyJar() {
        // The release version drops the tag's leading v. The second jar carries no +v version, so
        // it counts as a legacy jar and is accepted whatever the tag says.
        assertEquals(new Release("1.4.0", GITLAB_RELEASES_URL + "/v1.4.0"),
                gitLab("v1.4.0", false, "syvolio-1.21+v1.4.0.jar"));
        // The URL keeps the raw tag, encoded.
        assertEquals(new Release("1.4.0+x", GITLAB_RELEASES_URL + "/v1.4.0%2Bx"),
                gitLab("v1.4.0+x", false, "syvolio-1.21-2025.01.31-abc123.jar"));
    }

    @Test
    void gitLabRefusesUpcomingReleaseAndJarOfAnotherVersion() {
        // An upcoming release is refused, and so is a jar whose embedded version differs from the
        // tag's.
        assertNull(gitLab("v1.4.0", true, "syvolio-1.21+v1.4.0.jar"));
        assertNull(gitLab("v1.4.0", false, "syvolio-1.21+v1.3.0.jar"));
    }

    @Test
    void newerVersionsOrderNumericallyAndReleaseAbovePrerelease() {
        // Compared numerically, 1.10.0 is newer than 1.9.0 in either argument order, and a release
        // is newer than a prerelease of the same version.
        Release older = new Release("1.9.0", "a");
        Release newer = new Release("1.10.0", "b");
        assertEquals(newer, UpdateMetadata.newest(older, newer));
        assertEquals(newer, UpdateMetadata.newest(newer, older));
        assertTrue(UpdateMetadata.isNewerVersion("1.10.0", "1.9.0"));
        assertFalse(UpdateMetadata.isNewerVersion("1.9.0", "1.10.0"));
        assertTrue(UpdateMetadata.isNewerVersion("1.0.0", "1.0.0-beta.2"));
        assertFalse(UpdateMetadata.isNewerVersion("1.0.0-beta.2", "1.0.0"));
    }

    /**
     * Every sample is checked for game version 1.21. The text block takes the tag, the upcoming
     * flag and the jar name, in that order.
     */
    private static Release gitLab(String tag, boolean upcoming, String jar) {
        return UpdateMetadata.fromGitLab("""
                {"tag_name": "%s", "upcoming_release": %s,
                 "assets": {"links": [{"name": "%s"}]}}
                """.formatted(tag, upcoming, jar), "1.21");
    }
}
