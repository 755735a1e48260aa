// Stand-in for Minecraft's StonecutterMenu, only what this mod and its jobs use. Slots: 0 input
// (on a one-slot container declared inside this class), 1 result, then the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class StonecutterMenu extends AbstractContainerMenu {

    public final Container container = new SimpleContainer(1) {
    };

    public StonecutterMenu(Inventory inventory) {
        addSlot(new Slot(container, 0));
        addSlot(new Slot(new SimpleContainer(1), 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addPlayerInventory(inventory);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMove(index, stack -> index < 2
                ? moveItemStackTo(stack, 2, slots.size(), true)
                : moveItemStackTo(stack, 0, 1, false));
    }
}
