// Stand-in for NeoForge's ServerLifecycleHooks, only what this mod calls plus the server start
// that the host runs: commands are registered, then ServerStartingEvent is posted.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import standin.ModLoader;

public class ServerLifecycleHooks {

    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        currentServer = server;
        ModLoader.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        ModLoader.post(new ServerStartingEvent(server));
        return server;
    }
}
