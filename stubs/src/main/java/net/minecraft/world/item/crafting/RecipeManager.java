// Stand-in for Minecraft's RecipeManager, only what this mod calls: a few smelting, blasting,
// smoking and stonecutting recipes.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {

    private final Map<RecipeType<?>, List<? extends SingleItemRecipe>> recipes = Map.of(
            RecipeType.SMELTING, List.of(
                    cook(Items.RAW_IRON, Items.IRON_INGOT), cook(Items.BEEF, Items.COOKED_BEEF),
                    cook(Items.OAK_LOG, Items.CHARCOAL)),
            RecipeType.BLASTING, List.of(cook(Items.RAW_IRON, Items.IRON_INGOT)),
            RecipeType.SMOKING, List.of(cook(Items.BEEF, Items.COOKED_BEEF)),
            RecipeType.STONECUTTING, List.of(new StonecutterRecipe(Items.STONE, new ItemStack(Items.STONE_BRICKS))));

    /**
     * Cooking recipes keep no cooking time or experience here, unlike Minecraft's, which carry
     * both.
     */
    private static SingleItemRecipe cook(Item ingredient, Item result) {
        return new SingleItemRecipe(ingredient, new ItemStack(result));
    }

    /**
     * Gives the recipe itself; Minecraft's returns it wrapped in a recipe holder with its id.
     */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<SingleRecipeInput>> Optional<T> getRecipeFor(RecipeType<T> type, SingleRecipeInput input, Level level) {
        return recipes.getOrDefault(type, List.of()).stream()
                .filter(r -> r.matches(input, level))
                .map(r -> (T) r)
                .findFirst();
    }

    @Override
    @SuppressWarnings("unchecked")
    public SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes() {
        return new SelectableRecipe.SingleInputSet<>((List<StonecutterRecipe>) recipes.get(RecipeType.STONECUTTING));
    }
}
