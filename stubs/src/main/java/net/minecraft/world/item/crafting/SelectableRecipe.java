// Stand-in for Minecraft's SelectableRecipe, only what this mod calls: the set of recipes a
// one-input station (the stonecutter) offers.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface SelectableRecipe<T extends Recipe<?>> {

    class SingleInputSet<T extends SingleItemRecipe> {

        private final List<T> recipes;

        public SingleInputSet(List<T> recipes) {
            this.recipes = recipes;
        }

        public boolean acceptsInput(ItemStack stack) {
            return recipes.stream().anyMatch(r -> r.matches(new SingleRecipeInput(stack), null));
        }
    }
}
