// Stand-in for Minecraft's ContainerInput (the kind of click on a menu slot), only what this mod calls.
package net.minecraft.world.inventory;

public enum ContainerInput { QUICK_MOVE, THROW }
