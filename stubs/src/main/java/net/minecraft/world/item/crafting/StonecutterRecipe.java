// Stand-in for Minecraft's StonecutterRecipe, only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(Item ingredient, ItemStack result) {
        super(ingredient, result);
    }
}
