// Stand-in for Minecraft's PermissionSet, only what this mod calls: the permissions of an
// operator level (0 for a plain player, 4 for the console).
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
