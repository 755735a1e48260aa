package com.elrolor.quickslotpriority;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import standin.ModLoader;

/**
 * What the tests do as the host: load the mod (client side, so both mod classes), start servers on
 * a wiped or prepared config folder, and type commands, returning the chat lines they produce.
 */
final class TestHost {

    static final Path CONFIG = Path.of("config");
    static final Path MODULES = CONFIG.resolve("quickslotpriority");

    static MinecraftServer server;

    private TestHost() {
    }

    /** Deletes the config folder and starts a server, which writes the default files. */
    static MinecraftServer freshServer() throws IOException {
        wipeConfig();
        return startServer();
    }

    /** Starts a server on the config folder as it is. */
    static MinecraftServer startServer() {
        ModLoader.load(Dist.CLIENT);
        return server = ServerLifecycleHooks.startServer();
    }

    static void wipeConfig() throws IOException {
        if (!Files.exists(CONFIG)) return;
        try (Stream<Path> files = Files.walk(CONFIG)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static List<String> console(String command) {
        return run(server, server.createCommandSourceStack(), command);
    }

    static List<String> as(ServerPlayer player, String command) {
        return run(player, player.createCommandSourceStack(), command);
    }

    private static List<String> run(CommandSource target, CommandSourceStack source, String command) {
        int before = target.chat().size();
        server.getCommands().performPrefixedCommand(source, command);
        return new ArrayList<>(target.chat().subList(before, target.chat().size()));
    }

    static String read(String module) throws IOException {
        return Files.readString(MODULES.resolve(module));
    }

    static void write(String module, String text) throws IOException {
        Files.writeString(MODULES.resolve(module), text);
    }
}
