// Stand-in for Minecraft's InventoryMenu, only what this mod and its jobs use. Slots: 0 crafting
// result, 1-4 crafting grid, 5-8 armor head to feet, 9-35 main, 36-44 hotbar, 45 offhand.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

public class InventoryMenu extends AbstractContainerMenu {

    private static final EquipmentSlot[] ARMOR = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

    public InventoryMenu(Inventory inventory) {
        addSlot(new Slot(new SimpleContainer(1), 0) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        SimpleContainer grid = new SimpleContainer(4);
        for (int i = 0; i < 4; i++) addSlot(new Slot(grid, i));
        for (int i = 0; i < 4; i++) {
            EquipmentSlot type = ARMOR[i];
            addSlot(new Slot(inventory, 39 - i) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return equipmentSlot(stack) == type;
                }

                @Override
                public int getMaxStackSize() {
                    return 1;
                }
            });
        }
        addPlayerInventory(inventory);
        addSlot(new Slot(inventory, Inventory.OFFHAND));
    }

    private static EquipmentSlot equipmentSlot(ItemStack stack) {
        if (stack.is(Items.SHIELD)) return EquipmentSlot.OFFHAND;
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.slot() : EquipmentSlot.MAINHAND;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Armor goes to its empty armor slot and a shield to an empty offhand; otherwise a stack
        // moves between the main inventory and the hotbar. Other slots go to the inventory.
        return quickMove(index, stack -> {
            if (index < 9 || index == 45) return moveItemStackTo(stack, 9, 45, false);
            EquipmentSlot type = equipmentSlot(stack);
            for (int i = 0; i < 4; i++) {
                if (ARMOR[i] == type && !getSlot(5 + i).hasItem()) return moveItemStackTo(stack, 5 + i, 6 + i, false);
            }
            if (type == EquipmentSlot.OFFHAND && !getSlot(45).hasItem()) return moveItemStackTo(stack, 45, 46, false);
            return index < 36 ? moveItemStackTo(stack, 36, 45, false) : moveItemStackTo(stack, 9, 36, false);
        });
    }
}
