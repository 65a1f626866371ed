/*
 * Builds a one-entry jar, signs a copy with the JDK's keytool and jarsigner, then checks which
 * paths JarIntegrityChecker.isTampered flags. An unsigned jar, an intact signed jar and a plain
 * directory all pass. A signed jar counts as tampered once an entry it signed is rewritten or an
 * entry it never signed is added. Every file lives in the JUnit temporary folder, and tool runs
 * its commands there, so relative names such as try.p12 and signed.jar resolve inside it.
 */
package net.syvolio.mod.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarIntegrityCheckerTest {
    @TempDir
    Path dir;

    /**
     * Replaces the bare tool name in command[0] with its full path under the running JDK's bin
     * folder, so the result does not depend on PATH. Output is merged and drained so the child
     * cannot stall on a full pipe, and a nonzero exit throws with the whole command line.
     */
    private void tool(String... command) throws Exception {
        command[0] = Path.of(System.getProperty("java.home"), "bin", command[0]).toString();
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
        if (process.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command));
        }
    }

    private Path copy(Path jar, String name) throws Exception {
        return Files.copy(jar, dir.resolve(name));
    }

    /** Writes {@code text} as {@code entry} inside the jar, leaving its signature as it was. */
    private Path change(Path jar, String entry, String text) throws Exception {
        // Opening the jar as a zip file system rewrites only the named entry, so the META-INF
        // signature files still describe the old content.
        try (FileSystem zip = FileSystems.newFileSystem(jar)) {
            Files.writeString(zip.getPath(entry), text);
        }
        return jar;
    }

    @Test
    void signedJarIsTamperedWhenAnEntryChangedOrIsUnsigned() throws Exception {
        Path unsigned = dir.resolve("unsigned.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(unsigned), new Manifest())) {
            out.putNextEntry(new JarEntry("net/syvolio/mod/A.class"));
            out.write(new byte[] {1, 2, 3});
        }
        Path signed = copy(unsigned, "signed.jar");
        // A validity of one day is enough for a key that is made and used within the same test.
        tool("keytool", "-genkeypair", "-keystore", "try.p12", "-storepass", "throwaway", "-alias", "try",
                "-dname", "CN=try", "-keyalg", "RSA", "-validity", "1");
        tool("jarsigner", "-keystore", "try.p12", "-storepass", "throwaway", "signed.jar", "try");

        assertFalse(JarIntegrityChecker.isTampered(unsigned));
        assertFalse(JarIntegrityChecker.isTampered(signed));
        // A directory is not a jar, so it is not reported as tampered.
        assertFalse(JarIntegrityChecker.isTampered(dir));
        assertTrue(JarIntegrityChecker.isTampered(change(copy(signed, "changed.jar"), "net/syvolio/mod/A.class", "x")));
        assertTrue(JarIntegrityChecker.isTampered(change(copy(signed, "added.jar"), "net/syvolio/mod/B.class", "x")));
    }
}
