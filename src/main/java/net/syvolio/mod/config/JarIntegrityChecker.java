package net.syvolio.mod.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.syvolio.mod.SyvoLio;

/**
 * Checks the mod's own jar off the client thread with Java's signed-jar verification. A signed
 * jar is tampered when an entry's digest does not match, or when an entry outside META-INF has no
 * signer. An unsigned jar, or a folder of classes, has nothing to verify.
 */
public final class JarIntegrityChecker {
    private static volatile boolean checkComplete = false;

    private static volatile boolean tamperDetected = false;

    /** Set once the warning has been shown, so it shows once per start. */
    private static volatile boolean shown = false;

    private JarIntegrityChecker() {}

    /** Starts the check of the jar this class was loaded from. */
    public static void start() {
        Thread thread = new Thread(() -> {
            try {
                tamperDetected = isTampered(Path.of(SyvoLio.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
            } catch (URISyntaxException | RuntimeException e) {
                SyvoLio.LOGGER.warn("[SyvoLio] Could not locate the mod's jar: {}", e.getMessage());
            }
            checkComplete = true;
        }, "SyvoLio integrity check");
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean isCheckComplete() {
        return checkComplete;
    }

    /** True for a tampered jar until {@link #markShown()}. */
    public static boolean isTamperDetected() {
        return tamperDetected && !shown;
    }

    public static void markShown() {
        shown = true;
    }

    static boolean isTampered(Path jar) {
        if (!Files.isRegularFile(jar)) {
            return false;
        }
        boolean signed = false;
        boolean unsignedEntry = false;
        try (JarFile file = new JarFile(jar.toFile(), true)) {
            for (Enumeration<JarEntry> entries = file.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                // Signers are known only once an entry has been read to its end; a digest that
                // does not match throws a SecurityException while reading.
                try (InputStream in = file.getInputStream(entry)) {
                    in.transferTo(OutputStream.nullOutputStream());
                }
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (entry.getCodeSigners() == null) {
                    unsignedEntry = true;
                } else {
                    signed = true;
                }
            }
        } catch (SecurityException e) {
            SyvoLio.LOGGER.warn("[SyvoLio] Jar verification failed: {}", e.getMessage());
            return true;
        } catch (IOException e) {
            SyvoLio.LOGGER.warn("[SyvoLio] Could not read the mod's jar: {}", e.getMessage());
            return false;
        }
        return signed && unsignedEntry;
    }
}
