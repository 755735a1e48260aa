// Stand-in for Minecraft's AbstractContainerMenu, only what this mod and its jobs use: the slots,
// shift-click (QUICK_MOVE) and throw clicks, and the plain move between slot ranges that each
// menu's vanilla quickMoveStack uses.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {

    private static int nextId = 1;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId = nextId++;

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** The player's main inventory (inventory 9-35), then the hotbar (0-8). */
    protected void addPlayerInventory(Inventory inventory) {
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean stillValid(Player player) {
        return true;
    }

    public void broadcastChanges() {
    }

    public void clicked(int index, int button, ContainerInput input, Player player) {
        Slot slot = getSlot(index);
        switch (input) {
            case QUICK_MOVE -> {
                // As the game does: shift-click again while the slot still holds what was moved.
                ItemStack moved = quickMoveStack(player, index);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, index);
                }
            }
            case THROW -> {
                // Button 0 throws one item, button 1 the whole stack.
                if (!slot.hasItem()) return;
                player.drop(slot.remove(button == 0 ? 1 : slot.getItem().getCount()), true);
            }
        }
    }

    /** Vanilla's quickMoveStack for a slot: moves its stack by {@code move}, reports what moved. */
    protected ItemStack quickMove(int index, Predicate<ItemStack> move) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!move.test(stack)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    /** Merges the stack into slots [start, end), then into empty ones that accept it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = getSlot(reverse ? end - 1 - n : start + n);
                ItemStack existing = slot.getItem();
                if (pass == 0 && ItemStack.isSameItemSameComponents(existing, stack)) {
                    int move = Math.min(slot.getMaxStackSize(existing) - existing.getCount(), stack.getCount());
                    if (move <= 0) continue;
                    existing.grow(move);
                    stack.shrink(move);
                    slot.setChanged();
                } else if (pass == 1 && existing.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(slot.getMaxStackSize(stack)));
                }
            }
        }
        return stack.getCount() != before;
    }
}
