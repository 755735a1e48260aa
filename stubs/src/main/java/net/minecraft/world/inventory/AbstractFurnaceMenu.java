// Stand-in for Minecraft's AbstractFurnaceMenu, only what this mod and its jobs use. Slots:
// 0 ingredient, 1 fuel, 2 result, then the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {

    private final AbstractFurnaceBlockEntity furnace;

    protected AbstractFurnaceMenu(Inventory inventory, AbstractFurnaceBlockEntity furnace) {
        this.furnace = furnace;
        addSlot(new Slot(furnace, 0));
        addSlot(new Slot(furnace, 1) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return isFuel(stack);
            }
        });
        addSlot(new Slot(furnace, 2) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addPlayerInventory(inventory);
    }

    protected boolean canSmelt(ItemStack stack) {
        return furnace.getLevel().recipeAccess() instanceof RecipeManager recipes
                && recipes.getRecipeFor(furnace.recipeType, new SingleRecipeInput(stack), furnace.getLevel()).isPresent();
    }

    protected boolean isFuel(ItemStack stack) {
        return AbstractFurnaceBlockEntity.isFuel(stack);
    }

    public float getBurnProgress() {
        return furnace.cookingTotalTime == 0 ? 0 : (float) furnace.cookingTimer / furnace.cookingTotalTime;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Furnace slots go to the inventory; an inventory stack goes to the ingredient slot if it
        // cooks here, else to the fuel slot if it burns.
        return quickMove(index, stack -> index < 3
                ? moveItemStackTo(stack, 3, slots.size(), true)
                : canSmelt(stack) ? moveItemStackTo(stack, 0, 1, false)
                : isFuel(stack) && moveItemStackTo(stack, 1, 2, false));
    }
}
