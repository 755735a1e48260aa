// Stand-in for Minecraft's AbstractFurnaceBlockEntity, only what this mod and its menus use:
// 0 ingredient, 1 fuel, 2 result, the cooking progress and the fuels.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.level.Level;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {

    /**
     * Only these four items are fuel here; the game accepts many more, such as planks and lava
     * buckets.
     */
    private static final Map<Item, Integer> BURN_TIMES = Map.of(
            Items.COAL, 1600, Items.CHARCOAL, 1600, Items.OAK_LOG, 300, Items.STICK, 100);

    public final RecipeType<SingleItemRecipe> recipeType;
    public int cookingTimer;
    public int cookingTotalTime = 200;

    protected AbstractFurnaceBlockEntity(Level level, RecipeType<SingleItemRecipe> recipeType) {
        super(level, 3);
        this.recipeType = recipeType;
    }

    public static boolean isFuel(ItemStack stack) {
        return !stack.isEmpty() && BURN_TIMES.containsKey(stack.getItem());
    }
}
