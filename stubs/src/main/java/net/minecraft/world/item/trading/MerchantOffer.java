// Stand-in for Minecraft's MerchantOffer, only what this mod and its jobs use: what a villager
// asks (cost A, optional cost B), what it gives, and how often.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {

    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
    }

    public ItemStack getCostA() {
        return costA;
    }

    public ItemStack getCostB() {
        return costB;
    }

    public ItemStack assemble() {
        return result.copy();
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    /** True when the two payment stacks pay for this offer. */
    public boolean satisfiedBy(ItemStack paymentA, ItemStack paymentB) {
        return pays(paymentA, costA) && (costB.isEmpty() ? paymentB.isEmpty() : pays(paymentB, costB));
    }

    private static boolean pays(ItemStack payment, ItemStack cost) {
        return ItemStack.isSameItem(payment, cost) && payment.getCount() >= cost.getCount();
    }

    /** Spends the costs from the payment stacks and counts one use. */
    public void take(ItemStack paymentA, ItemStack paymentB) {
        paymentA.shrink(costA.getCount());
        if (!costB.isEmpty()) paymentB.shrink(costB.getCount());
        uses++;
    }
}
