// Stand-in for Minecraft's one-ingredient recipes (cooking and stonecutting), only what this mod's
// jobs use.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SingleItemRecipe implements Recipe<SingleRecipeInput> {

    private final Item ingredient;
    private final ItemStack result;

    public SingleItemRecipe(Item ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return input.item().is(ingredient);
    }

    public ItemStack result() {
        return result.copy();
    }
}
