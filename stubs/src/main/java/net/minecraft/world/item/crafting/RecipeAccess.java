// Stand-in for Minecraft's RecipeAccess, only what this mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeAccess {
    SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes();
}
