// Stand-in for Minecraft's Main: starts the stand-in client and runs its console; the game is not served here.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.multiplayer.resolver.ServerNameResolver;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ClientboundStoreCookiePacket;
import net.minecraft.network.protocol.common.ClientboundTransferPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;

/**
 * Starts the client ({@code --gameDir run}, and {@code --proxyHost}/{@code --proxyPort} for the
 * launcher's proxy), runs the mods' client entrypoints and shows the title screen. Then it reads
 * one command a line; after each it runs the queued client tasks, ticks the screen and prints it.
 */
public final class Main {
    /** Server packets are decoded here and handled on the client thread, as in the game. */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Netty Client IO");
        thread.setDaemon(true);
        return thread;
    });

    private static Minecraft minecraft;
    private static ClientCommonPacketListenerImpl connection;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start(args);
        System.out.print(describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads one console command a line until end of input or a quit line, where the game's
        // Main hands control to the client's game loop and reads no console input.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                System.out.print(run(line));
            } catch (Exception e) {
                System.out.println("Command failed: " + e);
            }
        }
        System.exit(0);
    }

    /** Starts the client once and runs the client entrypoints. */
    public static synchronized Minecraft start(String[] args) throws Exception {
        if (minecraft != null) {
            return minecraft;
        }
        Map<String, String> options = new HashMap<>();
        // Arguments are taken strictly as key-value pairs, unlike the game's option parser, which
        // knows which options take a value: with --demo --username Tester, demo maps to
        // --username, Tester is dropped and the name falls back to Player.
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Path gameDir = Path.of(options.getOrDefault("gameDir", "run"));
        Files.createDirectories(gameDir);
        Proxy proxy = !options.containsKey("proxyHost") ? Proxy.NO_PROXY : new Proxy(Proxy.Type.SOCKS,
                InetSocketAddress.createUnresolved(options.get("proxyHost"), Integer.parseInt(options.getOrDefault("proxyPort", "8080"))));
        minecraft = new Minecraft(gameDir.toFile(), proxy, new User(options.getOrDefault("username", "Player")));
        connection = new ClientCommonPacketListenerImpl(minecraft);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        minecraft.setScreenAndShow(new TitleScreen());
        return minecraft;
    }

    /** Runs one console command on the client thread and returns the screen printed after it. */
    public static String run(String line) throws Exception {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "" -> { }
            case "click" -> click(rest);
            case "type" -> screen.children().stream().filter(EditBox.class::isInstance).findFirst()
                    .ifPresent(box -> ((EditBox) box).setValue(rest));
            case "esc" -> {
                if (screen != null && screen.shouldCloseOnEsc()) {
                    screen.onClose();
                }
            }
            case "mods" -> minecraft.setScreenAndShow(FabricLoader.getInstance()
                    .getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(screen));
            case "packs" -> minecraft.setScreenAndShow(new PackSelectionScreen(screen,
                    minecraft.getResourcePackRepository(), repository -> { }));
            case "bind" -> {
                String[] bind = rest.split(" ", 2);
                KeyMapping.bind(bind[0], bind[1]);
            }
            case "server" -> server(rest.split(" "));
            case "connect" -> System.out.println(ServerNameResolver.DEFAULT.resolveAddress(ServerAddress.parseString(rest))
                    .map(address -> "[game] Connecting to " + address.asInetSocketAddress())
                    .orElse("[game] Can't connect to " + rest + ": unknown or blocked host"));
            case "telemetry" -> System.out.println("[game] Telemetry allowed: " + minecraft.allowsTelemetry());
            case "proxy" -> System.out.println("[game] Proxy: " + minecraft.getProxy());
            default -> System.out.println("Unknown command: " + words[0]);
        }
        // Queued client tasks run once after each command here, where the game drains them on
        // every frame of its loop.
        minecraft.runAllTasks();
        if (minecraft.screen != null) {
            minecraft.screen.tick();
        }
        return describe();
    }

    /** {@code click <label> [n]}: presses the n-th button (from 1) with that label. */
    private static void click(String args) {
        String label = args;
        int n = 1;
        int space = args.lastIndexOf(' ');
        if (space > 0 && args.substring(space + 1).matches("[0-9]+")) {
            label = args.substring(0, space);
            n = Integer.parseInt(args.substring(space + 1));
        }
        for (AbstractWidget widget : minecraft.screen.children()) {
            if (widget instanceof Button button && button.label().equals(label) && --n == 0) {
                if (button.active) {
                    button.onPress();
                } else {
                    System.out.println("Button is inactive: " + label);
                }
                return;
            }
        }
        System.out.println("No button: " + args);
    }

    /** Decodes a server packet on the network thread, then hands it to the client thread. */
    private static void server(String[] args) throws Exception {
        Supplier<Runnable> decode = switch (args[0]) {
            case "keybind" -> () -> {
                ClientboundSystemChatPacket packet = new ClientboundSystemChatPacket(Component.keybind(args[1]));
                return () -> connection.handleSystemChat(packet);
            };
            case "cookie" -> () -> {
                ClientboundStoreCookiePacket packet = new ClientboundStoreCookiePacket(
                        Identifier.parse(args[1]), args[2].getBytes(StandardCharsets.UTF_8));
                return () -> connection.handleStoreCookie(packet);
            };
            case "transfer" -> () -> {
                ClientboundTransferPacket packet = new ClientboundTransferPacket(args[1], Integer.parseInt(args[2]));
                return () -> connection.handleTransfer(packet);
            };
            case "pack" -> () -> {
                ClientboundResourcePackPushPacket packet = new ClientboundResourcePackPushPacket(
                        UUID.fromString(args[1]), args[2], args[3].equals("required"));
                return () -> connection.handleResourcePackPush(packet);
            };
            default -> throw new IllegalArgumentException("Unknown packet: " + args[0]);
        };
        NETWORK.submit(() -> PacketUtils.ensureRunningOnSameThread(decode.get(), minecraft)).get();
    }

    private static String describe() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            return "== (no screen) ==\n";
        }
        StringBuilder text = new StringBuilder("== " + screen.getTitle().getString() + " ==\n");
        for (AbstractWidget widget : screen.children()) {
            text.append("  ").append(widget).append('\n');
        }
        return text.toString();
    }
}
