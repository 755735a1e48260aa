// Stand-in for Minecraft's Potion, only what this mod's jobs use.
package net.minecraft.world.item.alchemy;

public record Potion(String name) { }
