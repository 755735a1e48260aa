// Stand-in for Minecraft's ServerLevel, only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RecipeManager recipeAccess() {
        return RECIPES;
    }
}
