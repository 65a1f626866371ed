package net.syvolio.mod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.syvolio.mod.config.SyvoLioConfig;

/** Test helper: starts the stand-in game once, in a fresh game folder, and runs console commands. */
public final class TestGame {
    public static final Path DIR = Path.of("test-run");

    /** Something a test does on the client thread. */
    public interface Action {
        void run() throws Exception;
    }

    private static boolean started;

    private TestGame() {}

    /** Runs the commands as a player types them; returns all they printed, log lines included. */
    public static String run(String... commands) {
        return printed(() -> {
            for (String command : commands) {
                System.out.print(Main.run(command));
            }
        });
    }

    /** The config of the running game. */
    public static SyvoLioConfig config() {
        run();
        return SyvoLioConfig.getInstance();
    }

    /** Starts the game if needed, then returns what the action printed, log lines included. */
    public static synchronized String printed(Action action) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            if (!started) {
                if (Files.exists(DIR)) {
                    try (Stream<Path> files = Files.walk(DIR)) {
                        files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                    }
                }
                Main.start(new String[] {"--gameDir", DIR.toString(), "--proxyHost", "launcher.invalid", "--proxyPort", "3128"});
                started = true;
            }
            action.run();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }
}
