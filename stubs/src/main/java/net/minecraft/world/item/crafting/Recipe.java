// Stand-in for Minecraft's Recipe, only what this mod's jobs use.
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.Level;

public interface Recipe<I extends RecipeInput> {
    boolean matches(I input, Level level);
}
