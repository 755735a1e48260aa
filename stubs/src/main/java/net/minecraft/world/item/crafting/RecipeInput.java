// Stand-in for Minecraft's RecipeInput, only what this mod's jobs use.
package net.minecraft.world.item.crafting;

public interface RecipeInput { }
