// Stand-in for Minecraft's MerchantMenu, only what this mod and its jobs use. Slots: 0-1 payment,
// 2 result (it shows the offer that the payment pays for; taking it spends the costs), then the
// player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {

    private final MerchantOffers offers;
    private MerchantOffer activeOffer;

    private final SimpleContainer trade = new SimpleContainer(3) {
        private boolean updating;

        @Override
        public void setChanged() {
            // The result follows the payment; setting it here does not update again.
            if (updating) return;
            updating = true;
            updateResult();
            updating = false;
        }
    };

    public MerchantMenu(Inventory inventory, MerchantOffers offers) {
        this.offers = offers;
        addSlot(new Slot(trade, 0));
        addSlot(new Slot(trade, 1));
        addSlot(new Slot(trade, 2) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                if (activeOffer != null) activeOffer.take(trade.getItem(0), trade.getItem(1));
                trade.setChanged();
            }
        });
        addPlayerInventory(inventory);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    private void updateResult() {
        ItemStack paymentA = trade.getItem(0);
        ItemStack paymentB = trade.getItem(1);
        activeOffer = offers.stream()
                .filter(o -> !o.isOutOfStock() && o.satisfiedBy(paymentA, paymentB))
                .findFirst().orElse(null);
        trade.setItem(2, activeOffer != null ? activeOffer.assemble() : ItemStack.EMPTY);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The result trades into the inventory; payment goes back to the inventory; an inventory
        // stack moves between the main inventory and the hotbar.
        Slot slot = getSlot(index);
        ItemStack taken = slot.getItem().copy();
        ItemStack moved = quickMove(index, stack -> index < 3 ? moveItemStackTo(stack, 3, slots.size(), true)
                : index < 30 ? moveItemStackTo(stack, 30, 39, false)
                : moveItemStackTo(stack, 3, 30, false));
        if (index == 2 && !moved.isEmpty()) slot.onTake(player, taken);
        return moved;
    }
}
