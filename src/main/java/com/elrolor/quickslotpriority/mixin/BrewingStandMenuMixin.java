package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Brewing stand shift-click with an ordered destination list per item category.
 * Destinations are consulted in order from SlotPriorityConfig.
 *
 * Slots: 0-2 bottles, 3 ingredient, 4 fuel, 5 and up player inventory.
 */
@Mixin(BrewingStandMenu.class)
public abstract class BrewingStandMenuMixin {

    /**
     * Runs before vanilla quickMoveStack. Returning without setting a value lets vanilla handle
     * the click. Setting a value cancels the original, and that value becomes the result.
     */
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$customQuickMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        if (!SlotPriorityConfig.isBrewingEnabled()) {
            return;
        }
        BrewingStandMenu menu = (BrewingStandMenu)(Object) this;

        // auto_destil: a non-empty bottle was shift-clicked -> move ALL bottles holding
        // the SAME potion (item and components match) to the player inventory in one action.
        if (index >= 0 && index < 3 && SlotPriorityConfig.isBrewingAutoDestil()) {
            // A failure here is only logged. Because the index is below 5, the check further down
            // then hands the click to vanilla.
            try {
                if (autoDestilMatching(menu, index, cir)) {
                    return;
                }
            } catch (Throwable t) {
                org.slf4j.LoggerFactory.getLogger("quickslotpriority")
                    .error("[QuickSlot] auto_destil failed", t);
            }
        }

        // Only player-inventory slots (5 and up) get custom routing. Clicks on stand slots and
        // out-of-range indexes go to vanilla.
        if (index < 5 || index >= menu.slots.size()) {
            return;
        }
        Slot sourceSlot = menu.getSlot(index);
        if (!sourceSlot.hasItem()) {
            return;
        }
        ItemStack source = sourceSlot.getItem();
        if (source.isEmpty()) {
            return;
        }

        // Resolve the destination order for this stack, with a default.
        List<String> configured = SlotPriorityConfig.getBrewingOrderFor(source);
        List<String> order;
        // A null order means the item has no category entry and the default order applies. An
        // empty list means the item was disabled on purpose. Both branches copy the list so the
        // smart-fuel step can edit it without touching the config's lists.
        if (configured == null) {
            order = new ArrayList<>(SlotPriorityConfig.getBrewingDefaultOrder());
        } else if (configured.isEmpty()) {
            return; // user explicitly disabled this item
        } else {
            order = new ArrayList<>(configured);
        }
        // An empty default order also leaves the click to vanilla.
        if (order.isEmpty()) {
            return;
        }

        // Optional smart-fuel reorder: a stack that can also go to the ingredient or
        // potion slots is tried on the FUEL slot first only when there is no fuel
        // loaded; otherwise the fuel choice is dropped. Fuel-only orders are unchanged.
        if (SlotPriorityConfig.isBrewingSmartFuel() && order.contains("fuel")) {
            boolean multiRole = order.contains("ingredient") || order.contains("potion");
            if (multiRole) {
                // Example: [ingredient, fuel] becomes [fuel, ingredient] when no fuel is loaded,
                // and [ingredient] when fuel is loaded. [fuel] alone is never touched.
                if (menu.getFuel() <= 0) {
                    order.removeIf(s -> s.equals("fuel"));
                    order.add(0, "fuel");
                } else {
                    order.removeIf(s -> s.equals("fuel"));
                }
            }
        }

        try {
            // original stays untouched. It is the value returned to the caller and the reference
            // for the source-slot check after a swap. moving is the copy that the moves consume.
            ItemStack original = source.copy();
            // Work on a copy; the source slot is only updated once a move succeeded,
            // and any leftover is put back in the source below.
            ItemStack moving = source.copy();
            boolean moved = false;
            // Set when the stack went into a potion slot.
            boolean movedToPotion = false;
            // Set when the smart ingredient filter blocks a candidate. If
            // subsequent strategies fail too, the method cancels the
            // original quickMove so the item STAYS in its slot.
            boolean blockedBySmart = false;
            // Limits ingredient/fuel moves to a single item; currently always off.
            boolean smartAmount = false;
            // Furnace-style swap happened; suppresses auto-fill of bottles.
            boolean didReplace = false;

            // Try destinations in order; stop at the first that accepts the stack.
            for (String slotName : order) {
                if (moving.isEmpty()) break;
                boolean result = false;
                switch (slotName) {
                    case "potion":
                        result = moveToRange(menu, moving, 0, 3, false);
                        if (!result && SlotPriorityConfig.isBrewingReplacePotion()) {
                            result = replacePotionSlot(menu, sourceSlot, moving);
                            if (result) didReplace = true;
                        }
                        // movedToPotion only drives the auto-bottle step below. A swap never sets
                        // it.
                        if (result && !didReplace) movedToPotion = true;
                        break;
                    case "ingredient":
                        // Smart ingredient (UX): only put the ingredient into the stand
                        // if it makes SENSE with the bottles already loaded; if it doesn't
                        // pass the filter, don't even try to place it (even via replace).
                        if (allowIngredient(menu, player, original)) {
                            result = moveToRange(menu, moving, 3, 4, smartAmount);
                            // With save-progress on, no swap happens while the stand is brewing,
                            // so the loaded ingredient stays in place.
                            if (!result && SlotPriorityConfig.isBrewingReplaceIngredient()
                                    && !(SlotPriorityConfig.isBrewingSaveProgress() && isBrewingInProgress(menu))) {
                                result = replaceInRangeFurnaceStyle(menu, sourceSlot, moving, 3, 4);
                                if (result) didReplace = true;
                            }
                        } else {
                            blockedBySmart = true;
                        }
                        break;
                    case "fuel":
                        result = moveToRange(menu, moving, 4, 5, smartAmount);
                        break;
                    default:
                        break;
                }
                // The first destination that takes anything wins. Later destinations are not tried
                // for a leftover, which instead goes back to the source slot.
                if (result) {
                    moved = true;
                    break;
                }
            }

            if (moved) {
                // Reconcile the source slot: put back whatever the move didn't consume.
                // If nothing is left in `moving`, the stack was fully placed -> empty
                // the slot, unless a swap already put another item into it.
                ItemStack cur = sourceSlot.getItem();
                // Partial move: the remainder replaces the slot contents. Full move after a swap:
                // the slot now holds the old item, which differs from original, so it is left as
                // is.
                if (!moving.isEmpty()) {
                    sourceSlot.set(moving);
                } else if (cur.isEmpty() || ItemStack.isSameItemSameComponents(cur, original)) {
                    sourceSlot.set(ItemStack.EMPTY);
                }
                sourceSlot.setChanged();
                // Example: one bottle shift-clicked into an empty stand lands in slot 0, then
                // slots 1 and 2 are each filled with one matching bottle from the inventory.
                if (movedToPotion && !didReplace && SlotPriorityConfig.isBrewingAutoBottle()) {
                    autoFillBottles(menu, original);
                }
                // After a swap the source slot holds the old stack, often of the same item; EMPTY
                // ends the game's repeated quick-move, which would otherwise swap them back.
                cir.setReturnValue(didReplace ? ItemStack.EMPTY : original);
                cir.cancel();
                return;
            }

            // Nothing accepted. If the ingredient was blocked by the smart
            // filter, cancel the original quickMove and return EMPTY so the
            // item STAYS in its slot.
            if (blockedBySmart) {
                // Cancelling with EMPTY keeps vanilla from placing the item by its own rules, for
                // example as fuel or into a potion slot.
                cir.setReturnValue(ItemStack.EMPTY);
                cir.cancel();
            }
            // Otherwise let the original run.
        } catch (Throwable t) {
            // Exceptions are logged without cancelling, so vanilla then handles the click.
            org.slf4j.LoggerFactory.getLogger("quickslotpriority")
                .error("[QuickSlot] Brewing quick-move failed", t);
        }
    }

    /**
     * Smart ingredient filter (UX): should this ingredient be loaded, given the
     * bottles currently in the stand?
     * <ul>
     *   <li>disabled -> always.</li>
     *   <li>no bottles -> always (nothing to compare against yet).</li>
     *   <li>strict   -> only if it gives a useful result in ALL loaded bottles.</li>
     *   <li>any other mode -> useful result in AT LEAST ONE bottle.</li>
     * </ul>
     */
    private boolean allowIngredient(BrewingStandMenu menu, Player player, ItemStack ingredient) {
        String mode = SlotPriorityConfig.getBrewingSmartIngredient();
        if ("disabled".equals(mode)) return true;
        int bottles = 0;
        int useful = 0;
        net.minecraft.world.level.Level level = player.level();
        for (int i = 0; i < 3; i++) {
            ItemStack bottle = menu.getSlot(i).getItem();
            if (bottle.isEmpty()) continue;
            bottles++;
            // Only occupied bottle slots count. Example: 3 bottles with 2 useful results is
            // blocked in strict mode and allowed in any other mode.
            if (isUsefulBrewResult(level, bottle, ingredient)) useful++;
        }
        if (bottles == 0) return true;
        if ("strict".equals(mode)) return useful == bottles;
        return useful >= 1;
    }

    /** True if {@code ingredient} brews something meaningful from {@code bottle}:
     *  a valid recipe whose result is not a mundane or thick potion. */
    private static boolean isUsefulBrewResult(net.minecraft.world.level.Level level,
                                              ItemStack bottle, ItemStack ingredient) {
        if (level == null || bottle.isEmpty() || ingredient.isEmpty()) return false;
        try {
            net.minecraft.world.item.alchemy.PotionBrewing brewing = level.potionBrewing();
            // hasMix takes (bottle, ingredient) but mix takes (ingredient, bottle). The two calls
            // use opposite argument orders.
            if (brewing == null || !brewing.hasMix(bottle, ingredient)) return false;
            ItemStack result = brewing.mix(ingredient, bottle);
            if (result.isEmpty()) return false;
            net.minecraft.world.item.alchemy.PotionContents pc =
                result.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS);
            if (pc == null) return true; // non-potion item (edge case) -> allow
            // Mundane or thick results do not count as a useful brew.
            if (pc.is(net.minecraft.world.item.alchemy.Potions.MUNDANE)
                    || pc.is(net.minecraft.world.item.alchemy.Potions.THICK)) return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Merge {@code stack} into slots [start, end), then move the remainder to empty
     *  slots in that range that accept it. With {@code singleItem} the move is
     *  limited to ONE unit instead of the whole stack. Returns true if anything
     *  changed. */
    private boolean moveToRange(BrewingStandMenu menu, ItemStack stack, int start, int end,
                                boolean singleItem) {
        if (stack.isEmpty()) return false;
        boolean changed = false;
        // budget caps the total moved across both passes: 1 with singleItem, otherwise effectively
        // unlimited.
        int budget = singleItem ? 1 : Integer.MAX_VALUE;

        // Pass 1: merge into existing same-stack slots.
        for (int i = start; i < end && !stack.isEmpty() && budget > 0; i++) {
            Slot slot = menu.getSlot(i);
            ItemStack existing = slot.getItem();
            if (existing.isEmpty()) continue;
            if (!ItemStack.isSameItemSameComponents(existing, stack)) continue;
            // Capacity is the smaller of the item's own max and the slot's limit for it. Example:
            // 60 in a slot allowing 64 leaves space 4.
            int space = Math.min(existing.getMaxStackSize(), slot.getMaxStackSize(existing))
                        - existing.getCount();
            if (space <= 0) continue;
            int move = Math.min(Math.min(space, stack.getCount()), budget);
            if (move <= 0) continue;
            existing.grow(move);
            stack.shrink(move);
            budget -= move;
            slot.setChanged();
            changed = true;
            if (singleItem) return true; // one item placed into a partial slot
        }
        // Pass 2: place remainder in valid empty slots.
        for (int i = start; i < end && !stack.isEmpty() && budget > 0; i++) {
            Slot slot = menu.getSlot(i);
            if (!slot.getItem().isEmpty()) continue;
            // mayPlace is probed with a single item so the stack's count cannot affect the check.
            ItemStack probe = stack.copy();
            probe.setCount(1);
            if (!slot.mayPlace(probe)) continue;
            int move = Math.min(Math.min(slot.getMaxStackSize(stack), stack.getCount()), budget);
            if (move <= 0) continue;
            // split removes the moved units from stack itself, so the caller sees the remainder in
            // the same object.
            ItemStack placed = stack.split(move);
            slot.set(placed);
            budget -= move;
            slot.setChanged();
            changed = true;
            if (singleItem) return true;
        }
        return changed;
    }


    /** Leaves only 1 item in {@code slotIndex};
     *  transfers the excess to {@code back} or restores it to the slot. */
    private static void trimSlotToOne(BrewingStandMenu menu, int slotIndex, ItemStack back) {
        Slot slot = menu.getSlot(slotIndex);
        ItemStack in = slot.getItem();
        if (in.isEmpty() || in.getCount() <= 1) return;
        int excess = in.getCount() - 1;
        in.setCount(1);
        slot.setChanged();
        if (!back.isEmpty() && ItemStack.isSameItemSameComponents(back, in)) {
            back.grow(excess);
        } else if (back.isEmpty()) {
            in.setCount(1 + excess);
            slot.setChanged();
        }
    }

    /** True if the stand is currently brewing (brew time above zero).
     *  Read via reflection. */
    private static boolean isBrewingInProgress(BrewingStandMenu menu) {
        try {
            // Only a stand backed by a BrewingStandBlockEntity can report brewing. Any other
            // container counts as idle.
            net.minecraft.world.Container container = menu.getSlot(0).container;
            if (!(container instanceof net.minecraft.world.level.block.entity.BrewingStandBlockEntity be)) return false;
            try {
                // If the field cannot be read, a getBrewTime method is tried. Any failure counts
                // as not brewing, which allows the swap.
                java.lang.reflect.Field f = be.getClass().getDeclaredField("brewTime");
                f.setAccessible(true);
                return f.getInt(be) > 0;
            } catch (Throwable ignored) {
                try {
                    java.lang.reflect.Method m = be.getClass().getMethod("getBrewTime");
                    Object v = m.invoke(be);
                    return v instanceof Integer i && i > 0;
                } catch (Throwable ignored2) {
                    return false;
                }
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /** Swaps {@code moving}, a single item, into the first non-empty potion slot holding a
     *  different item that accepts it; the old bottle goes to the source slot. */
    private boolean replacePotionSlot(
            BrewingStandMenu menu, Slot sourceSlot, ItemStack moving) {
        // Only a single item can be exchanged whole; a bigger stack is left to the next step.
        if (moving.isEmpty() || moving.getCount() > 1) return false;
        try {
            for (int i = 0; i < 3; i++) {
                Slot slot = menu.getSlot(i);
                ItemStack existing = slot.getItem();
                if (existing.isEmpty()) continue;
                if (ItemStack.isSameItemSameComponents(existing, moving)) continue;
                if (!slot.mayPlace(moving)) continue;
                ItemStack old = existing.copy();
                ItemStack placed = moving.copy();
                if (placed.getCount() > 1) placed.setCount(1); // bottles = max 1
                slot.set(placed);
                slot.setChanged();
                moving.setCount(0);
                sourceSlot.set(old);
                sourceSlot.setChanged();
                return true;
            }
            return false;
        } catch (Throwable t) {
            org.slf4j.LoggerFactory.getLogger("quickslotpriority")
                .error("[QuickSlot] replacePotionSlot failed", t);
            return false;
        }
    }

    /** Furnace-style swap: puts {@code moving} into the first slot in [start, end)
     *  holding a different item that accepts it, and returns the old contents to
     *  the source slot. */
    private boolean replaceInRangeFurnaceStyle(
            BrewingStandMenu menu, Slot sourceSlot, ItemStack moving, int start, int end) {
        if (moving.isEmpty()) return false;
        try {
            for (int i = start; i < end; i++) {
                Slot slot = menu.getSlot(i);
                ItemStack existing = slot.getItem();
                if (existing.isEmpty()) continue;
                // Same-item contents are skipped because moveToRange already tried merging into
                // them. Only different contents are swapped out.
                if (ItemStack.isSameItemSameComponents(existing, moving)) continue;
                if (!slot.mayPlace(moving)) continue;
                ItemStack old = existing.copy();
                ItemStack placed = moving.copy();
                // Cap the placed stack at the slot's limit.
                int max = slot.getMaxStackSize();
                // If the per-item limit throws, the slot's plain limit is kept.
                try { max = Math.min(max, slot.getMaxStackSize(placed)); } catch (Throwable ignored) {}
                if (max > 0 && placed.getCount() > max) placed.setCount(max);
                slot.set(placed);
                slot.setChanged();
                // moving is emptied so the caller's reconcile leaves the old item in the source
                // slot.
                moving.setCount(0);
                sourceSlot.set(old);
                sourceSlot.setChanged();
                return true;
            }
            return false;
        } catch (Throwable t) {
            org.slf4j.LoggerFactory.getLogger("quickslotpriority")
                .error("[QuickSlot] replace ingredient failed", t);
            return false;
        }
    }

    /** auto_destil: moves every bottle holding the same potion as the clicked one
     *  (item and components) to the player inventory. */
    private boolean autoDestilMatching(
            BrewingStandMenu menu, int clickedIndex, CallbackInfoReturnable<ItemStack> cir) {
        Slot clicked = menu.getSlot(clickedIndex);
        if (!clicked.hasItem()) return false;
        // Copied so the comparison stays stable while the loop empties slots, including the
        // clicked one.
        ItemStack prototype = clicked.getItem().copy();
        if (prototype.isEmpty()) return false;

        ItemStack original = prototype.copy();
        boolean anyMoved = false;
        for (int i = 0; i < 3; i++) {
            Slot potionSlot = menu.getSlot(i);
            ItemStack stack = potionSlot.getItem();
            if (stack.isEmpty()) continue;
            if (!ItemStack.isSameItemSameComponents(stack, prototype)) continue;
            ItemStack moving = stack.copy();
            if (moveToPlayerInv(menu, moving)) {
                // Clear the source bottle (also on a partial move: keep the leftover).
                potionSlot.set(moving.isEmpty() ? ItemStack.EMPTY : moving);
                potionSlot.setChanged();
                anyMoved = true;
            }
        }
        // Nothing moved, for example because the inventory is full. Returning false lets the
        // caller continue, and vanilla then handles the click.
        if (!anyMoved) return false;
        cir.setReturnValue(original);
        cir.cancel();
        return true;
    }

    /** Moves {@code stack} to the player inventory (slots 5..end): first merges
     *  into same items (respecting the stack limit) and then into empty ones.
     *  Returns true if it moved something. */
    private static boolean moveToPlayerInv(BrewingStandMenu menu, ItemStack stack) {
        if (stack.isEmpty()) return false;
        boolean changed = false;
        // Partial stacks are filled first. Empty slots are used only in the second pass.
        for (int i = 5; i < menu.slots.size(); i++) {
            if (stack.isEmpty()) break;
            Slot inv = menu.getSlot(i);
            ItemStack cur = inv.getItem();
            if (cur.isEmpty() || !ItemStack.isSameItemSameComponents(cur, stack)) continue;
            int max = Math.min(cur.getMaxStackSize(), inv.getMaxStackSize());
            int space = max - cur.getCount();
            if (space <= 0) continue;
            int move = Math.min(space, stack.getCount());
            cur.grow(move);
            stack.shrink(move);
            inv.setChanged();
            changed = true;
        }
        for (int i = 5; i < menu.slots.size(); i++) {
            if (stack.isEmpty()) break;
            Slot inv = menu.getSlot(i);
            if (!inv.getItem().isEmpty()) continue;
            // An exception from mayPlace is ignored and the slot is used anyway.
            try { if (!inv.mayPlace(stack)) continue; } catch (Throwable ignored) {}
            int max = Math.min(stack.getMaxStackSize(), inv.getMaxStackSize());
            int move = Math.min(max, stack.getCount());
            inv.set(stack.split(move));
            inv.setChanged();
            changed = true;
        }
        return changed;
    }

    /** (auto_bottle) Fills each empty potion slot with one matching bottle taken
     *  from the player inventory. */
    private void autoFillBottles(BrewingStandMenu menu, ItemStack prototype) {
        // Template: the first loaded bottle; if the range is empty, fall back to
        // the moved stack.
        ItemStack template = null;
        // After a potion move this is the first loaded bottle, so every filled slot gets that same
        // potion.
        for (int i = 0; i < 3; i++) {
            ItemStack s = menu.getSlot(i).getItem();
            if (!s.isEmpty()) { template = s; break; }
        }
        // prototype is used only when no potion slot is occupied.
        if (template == null) template = prototype;
        if (template.isEmpty()) return;

        for (int i = 0; i < 3; i++) {
            Slot potionSlot = menu.getSlot(i);
            if (!potionSlot.getItem().isEmpty()) continue;
            if (!potionSlot.mayPlace(template)) continue;
            // Take 1 bottle from the player inventory (slots 5..end).
            for (int j = 5; j < menu.slots.size(); j++) {
                Slot inv = menu.getSlot(j);
                ItemStack stack = inv.getItem();
                if (stack.isEmpty()) continue;
                if (!ItemStack.isSameItemSameComponents(stack, template)) continue;
                // split takes one item out of the inventory stack in place. The emptied slot is
                // then set to EMPTY explicitly.
                ItemStack one = stack.split(1);
                potionSlot.set(one);
                potionSlot.setChanged();
                inv.setChanged();
                if (stack.isEmpty()) inv.set(ItemStack.EMPTY);
                break;
            }
        }
    }

}
