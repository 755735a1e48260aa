// Stand-in for Minecraft's EnchantmentMenu, only what this mod and its jobs use. Slots: 0 item,
// 1 lapis, then the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentMenu extends AbstractContainerMenu {

    public EnchantmentMenu(Inventory inventory) {
        SimpleContainer table = new SimpleContainer(2);
        addSlot(new Slot(table, 0) {
            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(table, 1) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.LAPIS_LAZULI);
            }
        });
        addPlayerInventory(inventory);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Lapis goes to its slot, any other stack puts one item on the table.
        return quickMove(index, stack -> index < 2
                ? moveItemStackTo(stack, 2, slots.size(), true)
                : stack.is(Items.LAPIS_LAZULI) ? moveItemStackTo(stack, 1, 2, false)
                : moveItemStackTo(stack, 0, 1, false));
    }
}
