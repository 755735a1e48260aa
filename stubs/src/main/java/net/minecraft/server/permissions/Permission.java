// Stand-in for Minecraft's Permission, only what this mod calls: a permission that needs an
// operator level.
package net.minecraft.server.permissions;

public record Permission(int level) { }
