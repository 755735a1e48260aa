// Stand-in for Minecraft's server, only what this mod calls plus what the host does with it: an
// overworld, the commands, the console, and players logging in.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import standin.ModLoader;

public class MinecraftServer implements CommandSource {

    private final ServerLevel overworld = new ServerLevel();
    private final Commands commands = new Commands();
    private final List<String> chat = new ArrayList<>();

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    @Override
    public List<String> chat() {
        return chat;
    }

    @Override
    public String getScoreboardName() {
        return "Server";
    }

    /** The console: all permissions, no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, new PermissionSet(4));
    }

    public ServerPlayer placeNewPlayer(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(overworld, name, permissionLevel);
        ModLoader.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }
}
