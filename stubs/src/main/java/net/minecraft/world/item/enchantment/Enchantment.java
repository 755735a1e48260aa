// Stand-in for Minecraft's Enchantment, only what this mod's jobs use.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) { }
