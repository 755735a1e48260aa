// Stand-in for Minecraft's RecipeType, only the types this mod calls.
package net.minecraft.world.item.crafting;

/**
 * Unlike Minecraft's registered RecipeType interface, this is a record, so any two types with the
 * same name are equal.
 */
public record RecipeType<T extends Recipe<?>>(String name) {
    public static final RecipeType<SingleItemRecipe> SMELTING = new RecipeType<>("smelting");
    public static final RecipeType<SingleItemRecipe> BLASTING = new RecipeType<>("blasting");
    public static final RecipeType<SingleItemRecipe> SMOKING = new RecipeType<>("smoking");
    public static final RecipeType<StonecutterRecipe> STONECUTTING = new RecipeType<>("stonecutting");
}
