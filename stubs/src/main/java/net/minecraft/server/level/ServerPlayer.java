// Stand-in for Minecraft's ServerPlayer, only what this mod calls: a logged-in player with an
// operator level and a chat.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {

    private final List<String> chat = new ArrayList<>();
    private final PermissionSet permissions;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissions = new PermissionSet(permissionLevel);
    }

    @Override
    public List<String> chat() {
        return chat;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, permissions);
    }
}
