// Stand-in for Minecraft's game client: only what the mod and the stand-in console use; the game is not served here.
package net.minecraft.client;

import com.mojang.authlib.minecraft.UserApiService;

import java.io.File;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.social.PlayerSocialManager;
import net.minecraft.client.multiplayer.ProfileKeyPairManager;
import net.minecraft.client.resources.server.DownloadedPackSource;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;

/**
 * The game client. Tasks handed to {@link #execute} run on the client thread when the console
 * runs them, after each command.
 */
public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public Screen screen;

    private final User user;
    private final ProfileKeyPairManager profileKeyPairManager = new ProfileKeyPairManager();
    private final UserApiService userApiService = UserApiService.OFFLINE;
    private final PlayerSocialManager playerSocialManager = new PlayerSocialManager();
    private final DownloadedPackSource downloadedPackSource = new DownloadedPackSource();
    private final PackRepository resourcePackRepository;
    private final Proxy proxy;
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory, Proxy proxy, User user) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.proxy = proxy;
        this.user = user;
        Pack vanilla = new Pack("vanilla", PackSource.BUILT_IN, true, new PackResources(Map.of()));
        this.resourcePackRepository = new PackRepository(() -> List.of(vanilla), downloadedPackSource::packs);
        this.resourcePackRepository.reload();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * This stub always queues the task until runAllTasks, while the real client runs it at once
     * when called on its own thread outside another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs the queued tasks on the client thread. */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // The size is fixed here; the real client takes it from the window's scaled size and
            // shows the title screen for null when no world is loaded.
            screen.init(this, 427, 240);
        }
    }

    public boolean hasSingleplayerServer() {
        // This stub always answers false, while the real client reports whether an integrated
        // server is running.
        return false;
    }

    /** The stand-in's own answer: the game allows telemetry. */
    public boolean allowsTelemetry() {
        return true;
    }

    /** The launcher's proxy, from the start command. */
    public Proxy getProxy() {
        return proxy;
    }

    public User getUser() {
        return user;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public DownloadedPackSource getDownloadedPackSource() {
        return downloadedPackSource;
    }

    /**
     * This stub reloads synchronously and returns nothing, while the real client reloads
     * asynchronously and returns a future.
     */
    public void reloadResourcePacks() {
        resourcePackRepository.reload();
        System.out.println("[game] Reloaded resource packs: " + resourcePackRepository.getSelectedIds());
    }
}
