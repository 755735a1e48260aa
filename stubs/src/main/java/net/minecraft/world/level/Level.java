// Stand-in for Minecraft's Level, only what this mod calls: side, game time, potion brewing and
// recipes.
package net.minecraft.world.level;

import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public abstract class Level {

    private static final PotionBrewing POTION_BREWING = new PotionBrewing();
    protected static final RecipeManager RECIPES = new RecipeManager();

    private long gameTime;

    public abstract boolean isClientSide();

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    public PotionBrewing potionBrewing() {
        return POTION_BREWING;
    }

    public RecipeAccess recipeAccess() {
        return RECIPES;
    }
}
