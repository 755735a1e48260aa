// Stand-in for Minecraft's CommandSourceStack, only what this mod calls: who runs a command, with
// which permissions, and where the replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {

    private final CommandSource source;
    private final Entity entity;
    private final PermissionSet permissions;

    public CommandSourceStack(CommandSource source, Entity entity, PermissionSet permissions) {
        this.source = source;
        this.entity = entity;
        this.permissions = permissions;
    }

    public Entity getEntity() {
        return entity;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
