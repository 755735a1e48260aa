// Stand-in for Minecraft's BrewingStandMenu, only what this mod and its jobs use. Slots: 0-2
// bottles (one each), 3 ingredient, 4 fuel (blaze powder), then the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

public class BrewingStandMenu extends AbstractContainerMenu {

    private final BrewingStandBlockEntity brewingStand;

    public BrewingStandMenu(Inventory inventory, BrewingStandBlockEntity brewingStand) {
        this.brewingStand = brewingStand;
        PotionBrewing brewing = brewingStand.getLevel().potionBrewing();
        for (int i = 0; i < 3; i++) {
            addSlot(new Slot(brewingStand, i) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return brewing.isBottle(stack) || stack.is(Items.GLASS_BOTTLE);
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        addSlot(new Slot(brewingStand, 3) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return brewing.isIngredient(stack);
            }
        });
        addSlot(new Slot(brewingStand, 4) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.BLAZE_POWDER);
            }
        });
        addPlayerInventory(inventory);
    }

    public int getFuel() {
        return brewingStand.fuel;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Stand slots go to the inventory; an inventory stack goes to the fuel, the ingredient or
        // the bottle slots, the first that takes it.
        return quickMove(index, stack -> index < 5
                ? moveItemStackTo(stack, 5, slots.size(), true)
                : moveItemStackTo(stack, 4, 5, false) || moveItemStackTo(stack, 3, 4, false)
                        || moveItemStackTo(stack, 0, 3, false));
    }
}
