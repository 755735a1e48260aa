/*
 * Replaces shift-click from the player inventory into a merchant trade menu with placement into
 * its two payment slots, chosen by configuration. After a trade result is shift-clicked, it can
 * also refill those slots from the inventory. The cancellable head hook on quickMoveStack picks a
 * target slot and calls tryMoveToSlot. When that succeeds, it cancels the vanilla move, records
 * the game tick and notifies the auto-trade handler. For the result slot, a second head hook
 * copies both payment stacks into static fields before vanilla runs, and a return hook reads that
 * copy in refillPaymentSlots. All of this state is static, so every merchant menu instance shares
 * it.
 */
package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;
import com.elrolor.quickslotpriority.client.MerchantAutoTradeHandler;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MerchantMenu.class)
public abstract class MerchantMenuMixin {

    /**
     * Menu slot indices: 0 and 1 are the payment inputs, 2 is the trade result, and every index
     * from 3 to the end is a player inventory slot.
     */
    private static final int PAYMENT1_SLOT = 0;
    private static final int PAYMENT2_SLOT = 1;
    private static final int RESULT_SLOT = 2;
    private static final int PLAYER_INV_START = 3;

    /**
     * Result codes of tryMoveToSlot. MOVE_NORMAL means items went into the target and `moving`
     * holds the rest. MOVE_REPLACED means the target and source slots swapped stacks. MOVE_FAILED
     * means nothing changed.
     */
    private static final int MOVE_FAILED = -1;
    private static final int MOVE_NORMAL = 1;
    private static final int MOVE_REPLACED = 0;

    /**
     * Game time of the last successful move into a payment slot; -1 means there was none, or the
     * time could not be read.
     */
    private static long lastInvToPaymentTick = -1L;
    /**
     * Extra ticks added to the configured auto-trade delay when isRecentInvToPayment judges
     * whether that move is recent.
     */
    private static final int RECENT_PAYMENT_MARGIN = 15;

    /**
     * Copies of the payment stacks taken just before a result-slot quick move; refillPaymentSlots
     * uses them as the wanted item for a slot the trade emptied.
     */
    private static ItemStack lastPayment0 = ItemStack.EMPTY;
    private static ItemStack lastPayment1 = ItemStack.EMPTY;

    /**
     * Runs before vanilla quickMoveStack. Every early return leaves the callback untouched, so
     * vanilla handles the click; only a successful placement sets a return value and cancels it.
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$customMerchantQuickMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        MerchantMenu menu = (MerchantMenu) (Object) this;

        if (!SlotPriorityConfig.isMerchantEnabled()) return;

        // Payment and result slots, and out-of-range indices, are left to vanilla.
        if (index < PLAYER_INV_START || index >= menu.slots.size()) {
            return;
        }

        Slot sourceSlot = menu.getSlot(index);
        if (!sourceSlot.hasItem()) return;

        ItemStack source = sourceSlot.getItem();
        if (source.isEmpty()) return;

        // Items that no in-stock offer asks for fall through to vanilla, unless whitelisted.
        if (!isAllowedSellItem(menu, source) && !SlotPriorityConfig.isItemInMerchantWhitelist(source)) return;

        // original is returned whole, as vanilla quick-move returns the moved stack. moving is a
        // working copy that tryMoveToSlot splits or shrinks; what remains of it is written back to
        // the source slot.
        ItemStack original = source.copy();
        ItemStack moving = source.copy();

        Slot leftSlot = menu.getSlot(PAYMENT1_SLOT);
        Slot rightSlot = menu.getSlot(PAYMENT2_SLOT);
        ItemStack leftItem = leftSlot.getItem();

        // The emerald branch applies only when an emerald already sits on the left and the
        // configuration says this item is paid together with emeralds.
        boolean leftIsEmerald = SlotPriorityConfig.isEmerald(leftItem);
        boolean pairsWithEmerald = SlotPriorityConfig.itemPairsWithEmerald(source);

        int moved;

        if (leftIsEmerald && pairsWithEmerald) {

            String behavior = SlotPriorityConfig.getMerchantEmeraldInLeftBehavior();

            // An unknown behaviour name falls to default, which acts like "move_to_second". The
            // move_to_second variants pass "do_nothing", so a different item already in the right
            // slot blocks the move.
            switch (behavior) {
                case "move_to_second_and_replace_item" -> {
                    moved = tryMoveToSlot(sourceSlot, rightSlot, moving, "replace");
                }
                case "move_to_second" -> {
                    moved = tryMoveToSlot(sourceSlot, rightSlot, moving, "do_nothing");
                }
                case "move_to_second_or_do_nothing" -> {
                    moved = tryMoveToSlot(sourceSlot, rightSlot, moving, "do_nothing");
                }
                case "replace" -> {
                    moved = tryMoveToSlot(sourceSlot, leftSlot, moving, "replace");
                }
                case "do_nothing" -> {
                    moved = MOVE_FAILED;
                }
                default -> {
                    moved = tryMoveToSlot(sourceSlot, rightSlot, moving, "do_nothing");
                }
            }

        } else {

            String leftBeh = SlotPriorityConfig.getMerchantLeftSlotOccupied();
            boolean sameTypeOnLeft = !leftItem.isEmpty() && ItemStack.isSameItemSameComponents(leftItem, source);

            // The same item is already on the left, so fill it while there is room. Once it is
            // full, "move_to_second" tries the right slot, and "replace" has nothing to swap with
            // the same stack; otherwise vanilla runs.
            if (sameTypeOnLeft) {
                // Room is the smaller of the item's own stack limit and the slot's limit, minus
                // what is present; for example, limits 64 and 64 with 50 present leave 14.
                int space = Math.min(leftItem.getMaxStackSize(), leftSlot.getMaxStackSize(leftItem)) - leftItem.getCount();
                if (space > 0) {
                    moved = tryMoveToSlot(sourceSlot, leftSlot, moving, "do_nothing");
                } else {
                    if ("move_to_second".equals(leftBeh)) {
                        // The right slot follows its own occupied-slot setting rather than the
                        // left one.
                        moved = tryMoveToSlot(sourceSlot, rightSlot, moving, SlotPriorityConfig.getMerchantRightSlotOccupied());
                    } else if ("replace".equals(leftBeh)) {
                        moved = tryMoveToSlot(sourceSlot, leftSlot, moving, "replace");
                    } else {
                        moved = MOVE_FAILED;
                    }
                }
            } else {
                // leftBeh goes straight through. "replace" swaps with a different item on the
                // left, while "move_to_second" reaches tryMoveToSlot's default and fails, which
                // triggers the retry below.
                moved = tryMoveToSlot(sourceSlot, leftSlot, moving, leftBeh);
                // Here the right slot is tried only when the left holds a different item and the
                // behaviour is "move_to_second".
                if (moved == MOVE_FAILED && !leftItem.isEmpty() && "move_to_second".equals(leftBeh)) {
                    moved = tryMoveToSlot(sourceSlot, rightSlot, moving, SlotPriorityConfig.getMerchantRightSlotOccupied());
                }
            }
        }

        // On MOVE_FAILED no return value is set, so vanilla quick-move still runs.
        if (moved != MOVE_FAILED) {
            if (moved == MOVE_NORMAL) {
                // Only a normal move leaves a remainder in moving; for example, 40 items into a
                // left slot with room for 14 leave 26 in the source slot.
                sourceSlot.set(moving.isEmpty() ? ItemStack.EMPTY : moving);
                sourceSlot.setChanged();
            }

            // After a swap the source slot holds the old stack, possibly of the same item; EMPTY
            // ends the game's repeated quick-move, which would otherwise swap them back.
            cir.setReturnValue(moved == MOVE_REPLACED ? ItemStack.EMPTY : original);

            try {
                // If the game time cannot be read, the value is -1, which isRecentInvToPayment
                // treats as no recent move.
                lastInvToPaymentTick = player.level().getGameTime();
            } catch (Throwable ignored) {
                lastInvToPaymentTick = -1L;
            }

            boolean autoEnabled = SlotPriorityConfig.isMerchantAutoTradeSell() || SlotPriorityConfig.isMerchantAutoTradeBuy();
            if (autoEnabled) {
                MerchantAutoTradeHandler.onItemMovedToMerchant();
            }
        }
    }

    /**
     * Not cancellable; it only records. It runs before vanilla takes the result, so the copies
     * show the payment before the trade consumed it.
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"))
    private void quickslotpriority$snapshotPaymentBeforeResult(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        if (index != RESULT_SLOT) return;

        MerchantMenu menu = (MerchantMenu) (Object) this;
        lastPayment0 = menu.getSlot(PAYMENT1_SLOT).getItem().copy();
        lastPayment1 = menu.getSlot(PAYMENT2_SLOT).getItem().copy();
    }

    @Inject(method = "quickMoveStack", at = @At("RETURN"))
    private void quickslotpriority$refillAfterResult(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        if (index != RESULT_SLOT) return;
        if (!SlotPriorityConfig.isMerchantEnabled()) return;

        MerchantMenu menu = (MerchantMenu) (Object) this;
        ItemStack returned = cir.getReturnValue();

        // An empty or null return means vanilla moved nothing out of the result slot, so no trade
        // happened and nothing is refilled.
        if (returned == null || returned.isEmpty()) return;

        boolean modeAll = SlotPriorityConfig.isMerchantAutoTradeSellAllMode();
        boolean modeSame = SlotPriorityConfig.isMerchantAutoTradeSellSame();
        boolean modeStock = SlotPriorityConfig.isMerchantAutoTradeSellStock();

        if (!modeAll && !modeSame && !modeStock) return;

        // "All" mode wins when several modes are set. Both refill modes push the changed slots to
        // the menu's listeners with broadcastChanges and then re-arm auto-trading.
        if (modeAll) {
            refillPaymentSlots(menu, true);
            menu.broadcastChanges();
            tryArmContinuous(player);
            return;
        }

        if (modeSame) {
            refillPaymentSlots(menu, false);
            menu.broadcastChanges();
            tryArmContinuous(player);
            return;
        }

        if (modeStock) {
            return;
        }
    }

    /**
     * Notifies the auto-trade handler only on the client side; a null player or level, and any
     * exception, are silently ignored.
     */
    private static void tryArmContinuous(Player player) {
        try {
            if (player == null) return;
            if (player.level() == null) return;

            boolean client = player.level().isClientSide();
            if (!client) return;

            MerchantAutoTradeHandler.onItemMovedToMerchant();
        } catch (Throwable ignored) {
        }
    }

    /**
     * True when the last payment move was 0 to delay+15 ticks ago. For example, with a delay of 10
     * and a move at tick 100, it is true through tick 125 and false from 126. A negative
     * difference also gives false.
     */
    private static boolean isRecentInvToPayment(Player player) {
        if (lastInvToPaymentTick < 0L) return false;
        try {
            long now = player.level().getGameTime();
            int window = SlotPriorityConfig.getMerchantAutoTradeDelayTicks() + RECENT_PAYMENT_MARGIN;
            return (now - lastInvToPaymentTick) >= 0 && (now - lastInvToPaymentTick) <= window;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Matches by item only, ignoring components and count, and skips out-of-stock offers; null or
     * empty offers mean no item qualifies.
     */
    private boolean isAllowedSellItem(MerchantMenu menu, ItemStack source) {
        MerchantOffers offers = menu.getOffers();
        if (offers == null || offers.isEmpty()) return false;

        for (MerchantOffer offer : offers) {
            if (offer.isOutOfStock()) continue;
            ItemStack costA = offer.getCostA();
            ItemStack costB = offer.getCostB();

            if (!costA.isEmpty() && ItemStack.isSameItem(costA, source)) return true;
            if (!costB.isEmpty() && ItemStack.isSameItem(costB, source)) return true;
        }
        return false;
    }

    /**
     * Both modes first top up each payment slot with the item it holds, or with the snapshot item
     * if the trade emptied it; emeralds are never refilled. With anyType, if the payment then pays
     * for no offer, it is returned to the inventory and the offers are searched for one the
     * inventory can cover.
     */
    private void refillPaymentSlots(MerchantMenu menu, boolean anyType) {
        MerchantOffers offers = menu.getOffers();
        if (offers == null || offers.isEmpty()) return;

        ItemStack slot0 = menu.getSlot(PAYMENT1_SLOT).getItem();
        ItemStack slot1 = menu.getSlot(PAYMENT2_SLOT).getItem();

        // Falls back to the pre-trade snapshot for a slot the trade emptied.
        ItemStack want0 = !slot0.isEmpty() ? slot0 : lastPayment0;
        ItemStack want1 = !slot1.isEmpty() ? slot1 : lastPayment1;


        if (!anyType) {
            if (!want0.isEmpty() && !SlotPriorityConfig.isEmerald(want0)) {
                topUpSlotFromInv(menu, want0, PAYMENT1_SLOT);
            }
            if (!want1.isEmpty() && !SlotPriorityConfig.isEmerald(want1)) {
                topUpSlotFromInv(menu, want1, PAYMENT2_SLOT);
            }
            return;
        }

        if (!want0.isEmpty() && !SlotPriorityConfig.isEmerald(want0)) {
            topUpSlotFromInv(menu, want0, PAYMENT1_SLOT);
        }
        if (!want1.isEmpty() && !SlotPriorityConfig.isEmerald(want1)) {
            topUpSlotFromInv(menu, want1, PAYMENT2_SLOT);
        }

        if (paymentMatchesAnyOffer(menu, offers)) {
            return;
        }

        if (anyType) {
            clearPaymentIfNoValidOffer(menu, offers);
        }

        // Offers whose first cost is an emerald are skipped. The inventory must hold at least the
        // count of each non-emerald cost, counted by item across all stacks.
        for (MerchantOffer offer : offers) {
            if (offer.isOutOfStock()) continue;

            ItemStack needA = offer.getCostA();
            ItemStack needB = offer.getCostB();

            if (!needA.isEmpty() && SlotPriorityConfig.isEmerald(needA)) continue;
            if (!needB.isEmpty() && SlotPriorityConfig.isEmerald(needB)) {
            }

            if (!needA.isEmpty() && !SlotPriorityConfig.isEmerald(needA)) {
                int have = countInPlayerInv(menu, needA);
                // Math.max keeps a zero-count cost from passing when none is held.
                int need = Math.max(1, needA.getCount());
                if (have < need) continue;
            }
            if (!needB.isEmpty() && !SlotPriorityConfig.isEmerald(needB)) {
                int have = countInPlayerInv(menu, needB);
                int need = Math.max(1, needB.getCount());
                if (have < need) continue;
            }

            // Whatever an earlier attempt placed goes back to the inventory first; if it cannot,
            // the refill stops rather than destroy it.
            clearPaymentIfNoValidOffer(menu, offers);
            if (menu.getSlot(PAYMENT1_SLOT).hasItem() || menu.getSlot(PAYMENT2_SLOT).hasItem()) return;

            // The second cost is tried only if the first was placed. If the result still pays for
            // no offer, the loop moves to the next offer, whose clear step returns these items
            // first.
            boolean ok = true;
            if (!needA.isEmpty() && !SlotPriorityConfig.isEmerald(needA)) {
                ok &= topUpSlotFromInv(menu, needA, PAYMENT1_SLOT);
            }
            if (ok && !needB.isEmpty() && !SlotPriorityConfig.isEmerald(needB)) {
                ok &= topUpSlotFromInv(menu, needB, PAYMENT2_SLOT);
            }

            if (ok && paymentMatchesAnyOffer(menu, offers)) {
                return;
            }
        }
    }

    /**
     * Counts by item alone, so renamed or enchanted stacks also count, though topUpSlotFromInv
     * will not merge them into an existing payment stack with different components.
     */
    private static int countInPlayerInv(MerchantMenu menu, ItemStack need) {
        int total = 0;
        for (int i = PLAYER_INV_START; i < menu.slots.size(); i++) {
            ItemStack s = menu.getSlot(i).getItem();
            if (s.isEmpty()) continue;
            if (ItemStack.isSameItem(s, need)) {
                total += s.getCount();
            }
        }
        return total;
    }

    /**
     * Returns true only when slot 0 covers an in-stock offer's first cost and, if the second cost
     * is a non-emerald item, slot 1 covers it; an emerald second cost is ignored. For example, an
     * offer of 20 wheat passes with 24 wheat in slot 0 and fails with 16. Both slots empty give
     * false.
     */
    private static boolean paymentMatchesAnyOffer(MerchantMenu menu, MerchantOffers offers) {
        ItemStack payment0 = menu.getSlot(PAYMENT1_SLOT).getItem();
        ItemStack payment1 = menu.getSlot(PAYMENT2_SLOT).getItem();

        if (payment0.isEmpty() && payment1.isEmpty()) {
            return false;
        }

        for (MerchantOffer offer : offers) {
            if (offer.isOutOfStock()) continue;

            ItemStack a = offer.getCostA();
            ItemStack b = offer.getCostB();

            boolean aOk = a.isEmpty() || (!payment0.isEmpty() && ItemStack.isSameItem(payment0, a)
                    && payment0.getCount() >= a.getCount());

            boolean bOk = b.isEmpty() || SlotPriorityConfig.isEmerald(b)
                    || (!payment1.isEmpty() && ItemStack.isSameItem(payment1, b)
                        && payment1.getCount() >= b.getCount())
                    || (!payment0.isEmpty() && ItemStack.isSameItem(payment0, b)
                        && payment0.getCount() >= b.getCount());

            if (aOk && bOk) {
                if (!a.isEmpty() && !payment0.isEmpty() && ItemStack.isSameItem(payment0, a) && payment0.getCount() >= a.getCount()) {
                    if (!b.isEmpty() && !SlotPriorityConfig.isEmerald(b)) {
                        if (!payment1.isEmpty() && ItemStack.isSameItem(payment1, b) && payment1.getCount() >= b.getCount()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * When the payment pays for no offer, moves both payment stacks back to the player inventory,
     * merging into matching stacks first; what does not fit stays in its payment slot.
     */
    private static void clearPaymentIfNoValidOffer(MerchantMenu menu, MerchantOffers offers) {
        if (paymentMatchesAnyOffer(menu, offers)) return;

        for (int slotIndex = PAYMENT1_SLOT; slotIndex <= PAYMENT2_SLOT; slotIndex++) {
            Slot paymentSlot = menu.getSlot(slotIndex);
            ItemStack payment = paymentSlot.getItem();
            // Pass 0 merges into inventory stacks with the same item and components; pass 1 fills
            // empty slots.
            for (int pass = 0; pass < 2 && !payment.isEmpty(); pass++) {
                for (int i = PLAYER_INV_START; i < menu.slots.size() && !payment.isEmpty(); i++) {
                    Slot invSlot = menu.getSlot(i);
                    ItemStack stack = invSlot.getItem();
                    if (pass == 0 ? !ItemStack.isSameItemSameComponents(stack, payment) : !stack.isEmpty()) continue;
                    // Room uses the inventory slot's limit for the payment item; an empty slot
                    // counts as 0 present.
                    int move = Math.min(payment.getCount(), invSlot.getMaxStackSize(payment) - stack.getCount());
                    if (move <= 0) continue;
                    if (stack.isEmpty()) {
                        invSlot.set(payment.split(move));
                    } else {
                        stack.grow(move);
                        payment.shrink(move);
                        invSlot.setChanged();
                    }
                }
            }
            // Writes back the remainder that did not fit, or EMPTY.
            paymentSlot.set(payment.isEmpty() ? ItemStack.EMPTY : payment);
        }
    }

    /**
     * Pulls matching items from the inventory in slot order, up to the slot's limit for that item,
     * and returns whether anything moved; once the slot holds a stack, only stacks with the same
     * components join it. Emeralds and a slot holding a different item are refused. For example,
     * with a limit of 64, 40 present and stacks of 10 and 30, it takes 10 and then 14.
     */
    private boolean topUpSlotFromInv(MerchantMenu menu, ItemStack need, int slotIndex) {
        if (need == null || need.isEmpty()) return false;

        if (SlotPriorityConfig.isEmerald(need)) {
            return false;
        }

        Slot target = menu.getSlot(slotIndex);
        ItemStack existing = target.getItem();

        if (!existing.isEmpty() && !ItemStack.isSameItem(existing, need)) {
            return false;
        }

        ItemStack ref = existing.isEmpty() ? need : existing;
        int max = target.getMaxStackSize(ref);
        int have = existing.isEmpty() ? 0 : existing.getCount();
        int want = max - have;
        if (want <= 0) return false;

        boolean any = false;

        for (int i = PLAYER_INV_START; i < menu.slots.size() && want > 0; i++) {
            Slot invSlot = menu.getSlot(i);
            ItemStack stack = invSlot.getItem();
            if (stack.isEmpty()) continue;
            if (!ItemStack.isSameItem(stack, need)) continue;
            // Merging a stack with other data (a name, enchantments) would lose that data.
            if (!existing.isEmpty() && !ItemStack.isSameItemSameComponents(stack, existing)) continue;

            int move = Math.min(want, stack.getCount());
            if (move <= 0) continue;

            if (existing.isEmpty()) {
                // split removes the moved items from the inventory stack. The new payment stack
                // then becomes existing, so later inventory stacks merge into it and must share
                // its components.
                ItemStack placed = stack.split(move);
                target.set(placed);
                existing = target.getItem();
            } else {
                existing.grow(move);
                stack.shrink(move);
            }

            invSlot.setChanged();
            target.setChanged();
            want -= move;
            any = true;

            // An inventory stack that was emptied is replaced by the EMPTY stack.
            if (stack.isEmpty()) {
                invSlot.set(ItemStack.EMPTY);
            }
        }

        return any;
    }

    /**
     * For an empty target that accepts the item, it places up to the slot's limit from moving. For
     * the same item and components, it merges up to the smaller stack limit. For a different item,
     * "replace" swaps the whole stacks between target and source, and any other behaviour fails.
     */
    private int tryMoveToSlot(Slot sourceSlot, Slot target, ItemStack moving, String behavior) {
        ItemStack existing = target.getItem();

        if (existing.isEmpty()) {
            if (!target.mayPlace(moving)) return MOVE_FAILED;
            int max = target.getMaxStackSize(moving);
            int toPlace = Math.min(moving.getCount(), max);
            target.set(moving.split(toPlace));
            target.setChanged();
            return MOVE_NORMAL;
        }

        if (ItemStack.isSameItemSameComponents(existing, moving)) {
            int space = Math.min(existing.getMaxStackSize(), target.getMaxStackSize(existing)) - existing.getCount();
            if (space <= 0) return MOVE_FAILED;
            int move = Math.min(space, moving.getCount());
            existing.grow(move);
            moving.shrink(move);
            target.setChanged();
            return MOVE_NORMAL;
        }

        switch (behavior) {
            case "replace" -> {
                if (!target.mayPlace(moving)) return MOVE_FAILED;
                ItemStack old = target.getItem().copy();
                ItemStack fresh = moving.copy();
                target.set(fresh);
                target.setChanged();
                sourceSlot.set(old);
                sourceSlot.setChanged();
                // moving is zeroed; the caller does not write it back after MOVE_REPLACED because
                // the source slot already holds the old target stack.
                moving.setCount(0);
                return MOVE_REPLACED;
            }
            case "do_nothing" -> {
                return MOVE_FAILED;
            }
            default -> {
                return MOVE_FAILED;
            }
        }
    }
}
