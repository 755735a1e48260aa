/*
 * Replaces the shift-click move from the player inventory into a furnace-type menu with a
 * config-driven one. The injected handler first decides whether the item may enter at all. It then
 * builds an ordered list of targets, where "ingredient" is slot 0 and "fuel" is slot 1, and tries
 * each through moveToFurnaceSlot, which merges, fills an empty slot or swaps. When something
 * moves, it writes the source slot back and cancels vanilla by setting the return value. A plain
 * return leaves the vanilla move in place.
 */
package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractFurnaceMenu.class)
public abstract class AbstractFurnaceMenuMixin {
    /**
     * Used as the first recipe check; hasCookingRecipe is only a server-side fallback when this
     * says no.
     */
    @Shadow protected abstract boolean canSmelt(ItemStack stack);
    @Shadow protected abstract boolean isFuel(ItemStack stack);

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$customQuickMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        AbstractFurnaceMenu menu = (AbstractFurnaceMenu) (Object) this;
        // Checked first, so a disabled feature never touches the menu.
        if (!SlotPriorityConfig.isFurnaceEnabled()) return;

        // Slots 0-2 belong to the furnace itself; only handle moves from the player inventory
        if (index < 3) return;

        Slot sourceSlot = menu.getSlot(index);
        if (!sourceSlot.hasItem()) return;
        ItemStack source = sourceSlot.getItem();
        if (source.isEmpty()) return;

        // Cancelled with EMPTY: a hard-blacklisted item never enters the furnace, not even by the
        // vanilla move.
        if (SlotPriorityConfig.isInFurnaceHardBlacklist(source)) {
            cir.setReturnValue(ItemStack.EMPTY);
            return;
        }
        // A soft-blacklisted item returns without a value, so the vanilla move still runs, unlike
        // the hard blacklist above.
        if (SlotPriorityConfig.isInFurnaceBlacklist(source)) return;

        boolean onWhitelist = SlotPriorityConfig.isInFurnaceWhitelist(source);
        List<String> configured = SlotPriorityConfig.getFurnaceOrderFor(source);
        List<String> order;
        boolean hasRecipe = false;
        boolean canBeFuel = false;

        // Whitelisted items skip the recipe and fuel checks, so hasRecipe and canBeFuel stay false
        // for them; the log branch below re-checks hasRecipe for that reason.
        if (!onWhitelist) {
            hasRecipe = canSmelt(source);
            if (!hasRecipe && player.level() instanceof ServerLevel serverLevel) {
                hasRecipe = hasCookingRecipe(serverLevel, source, menu);
            }
            canBeFuel = isFuel(source);
            if (!hasRecipe && !canBeFuel) return;
        }

        // A per-item order, or any whitelisted item, uses the configured list unfiltered; targets
        // the item cannot use are rejected later by mayPlace.
        if (onWhitelist || configured != null) {
            order = (configured != null ? configured : SlotPriorityConfig.getFurnaceDefaultOrder());
            if (order == null || order.isEmpty()) return;
        } else {
            // Otherwise the default order is filtered to targets this item qualifies for, keeping
            // config order and dropping unknown names. For example, [fuel, ingredient] with a
            // smeltable non-fuel item gives [ingredient].
            List<String> base = SlotPriorityConfig.getFurnaceDefaultOrder();
            order = new ArrayList<>();
            for (String s : base) {
                if (s.equals("ingredient") && hasRecipe) {
                    order.add("ingredient");
                    continue;
                }
                if (s.equals("fuel") && canBeFuel) {
                    order.add("fuel");
                    continue;
                }
            }
            // Fallbacks for a default list naming neither target: fuel is tried before ingredient
            // when both apply.
            if (order.isEmpty() && canBeFuel) {
                order.add("fuel");
            }
            if (order.isEmpty() && hasRecipe) {
                order.add("ingredient");
            }
        }
        if (order == null || order.isEmpty()) return;

        // Smart-log mode strips fuel from a copy, so the configured list is never mutated. A log
        // whose list empties is offered as an ingredient only if the menu can cook it. Otherwise
        // the move is cancelled.
        if (SlotPriorityConfig.isFurnaceSmartLog() && isLogOrWood(source)) {
            order = new ArrayList<>(order);
            order.removeIf(s -> s.equals("fuel"));
            if (order.isEmpty()) {
                if (!hasRecipe) hasRecipe = canSmelt(source);
                if (hasRecipe) {
                    order.add("ingredient");
                }
            }
            // Cancelled with EMPTY, so the vanilla move cannot put the log into the fuel slot.
            if (order.isEmpty()) {
                cir.setReturnValue(ItemStack.EMPTY);
                return;
            }
        }

        // Only checks mayPlace, not free space, so a full slot still passes here and is handled by
        // moveToFurnaceSlot.
        boolean canFitAnywhere = false;
        for (String slotName : order) {
            if (slotName.equals("ingredient") && menu.getSlot(0).mayPlace(source)) {
                canFitAnywhere = true;
                break;
            }
            if (slotName.equals("fuel") && menu.getSlot(1).mayPlace(source)) {
                canFitAnywhere = true;
                break;
            }
        }
        if (!canFitAnywhere) return;

        // original is what gets returned; moving is the working copy that moveToFurnaceSlot
        // shrinks, so the source slot is only rewritten after the loop.
        ItemStack original = source.copy();
        ItemStack moving = source.copy();
        boolean moved = false;

        for (String slotName : order) {
            // Stops at the first target that takes any amount; leftovers stay in the source rather
            // than trying the next target. With 64 coal and 60 coal already in fuel, 4 merge and
            // 60 remain.
            boolean result = switch (slotName) {
                case "ingredient" -> moveToFurnaceSlot(menu, sourceSlot, moving, 0, "ingredient");
                case "fuel" -> moveToFurnaceSlot(menu, sourceSlot, moving, 1, "fuel");
                default -> false;
            };
            if (result) {
                moved = true;
                break;
            }
        }

        if (moved) {
            // Read after the moves, so after a swap cur is the furnace's old stack placed there by
            // moveToFurnaceSlot.
            ItemStack cur = sourceSlot.getItem();
            // Partial move: the remainder becomes the source slot's contents.
            if (!moving.isEmpty()) {
                sourceSlot.set(moving);
            } else if (cur.isEmpty() || ItemStack.isSameItemSameComponents(cur, original)) {
                sourceSlot.set(ItemStack.EMPTY);
            }
            sourceSlot.setChanged();
            cir.setReturnValue(original);
        }
    }

    /**
     * Each cooking type counts only for its own menu kind, so an item with only a smelting recipe
     * is no ingredient for a smoker or blast furnace. Any exception counts as no recipe.
     */
    private boolean hasCookingRecipe(ServerLevel level, ItemStack stack, AbstractFurnaceMenu menu) {
        try {
            SingleRecipeInput input = new SingleRecipeInput(stack);
            RecipeManager recipes = level.recipeAccess();
            if (recipes.getRecipeFor(RecipeType.SMELTING, input, level).isPresent()
                    && menu instanceof FurnaceMenu) return true;
            if (recipes.getRecipeFor(RecipeType.BLASTING, input, level).isPresent()
                    && menu instanceof BlastFurnaceMenu) return true;
            if (recipes.getRecipeFor(RecipeType.SMOKING, input, level).isPresent()
                    && menu instanceof SmokerMenu) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    private boolean moveToFurnaceSlot(AbstractFurnaceMenu menu, Slot sourceSlot, ItemStack stack, int slotIndex, String kind) {
        if (stack.isEmpty()) return false;
        Slot slot = menu.getSlot(slotIndex);
        ItemStack existing = slot.getItem();

        if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
            // Room is the smaller of the item and slot limits minus the current count; limits of
            // 64 with 60 present leave 4.
            int space = Math.min(existing.getMaxStackSize(), slot.getMaxStackSize(existing)) - existing.getCount();
            if (space <= 0) return false;
            int move = Math.min(space, stack.getCount());
            existing.grow(move);
            stack.shrink(move);
            slot.setChanged();
            return true;
        }

        if (existing.isEmpty()) {
            if (!slot.mayPlace(stack)) return false;
            int move = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            // split removes the moved amount from the working copy, leaving any remainder for the
            // caller.
            slot.set(stack.split(move));
            slot.setChanged();
            return true;
        }

        // Reached when the slot holds an item that did not merge. A swap then needs the per-kind
        // replace option, an unprotected existing item and, for ingredients with protect-progress
        // on, no active cooking.
        boolean attempt = "ingredient".equals(kind)
                ? SlotPriorityConfig.isFurnaceAttemptReplaceIngredient()
                : SlotPriorityConfig.isFurnaceAttemptReplaceFuel();
        if (!attempt) return false;

        boolean protectedItem = "ingredient".equals(kind)
                ? SlotPriorityConfig.isIngredientProtected(existing)
                : SlotPriorityConfig.isFuelProtected(existing);
        if (protectedItem) return false;

        if ("ingredient".equals(kind) && SlotPriorityConfig.isFurnaceProtectProgress()) {
            if (isCookingInProgress(menu)) return false;
        }

        if (!slot.mayPlace(stack)) return false;

        // Swap: the furnace slot's previous contents go back into the source slot
        ItemStack old = existing.copy();
        // The whole working stack is placed, not split to the slot limit as in the empty-slot
        // case.
        ItemStack placed = stack.copy();
        slot.set(placed);
        slot.setChanged();

        // Emptying the working copy tells the caller the move finished; the source slot now holds
        // the furnace's previous stack.
        stack.setCount(0);
        sourceSlot.set(old);
        sourceSlot.setChanged();
        return true;
    }

    /**
     * Tries the menu's burn progress first. If that is zero or fails, it reflectively calls
     * getCookingProgress on the block entity behind slot 0, where an Integer above 0 or a Float
     * above 0.001 counts. Any failure or other return type means not cooking.
     */
    private static boolean isCookingInProgress(AbstractFurnaceMenu menu) {
        try {
            if (menu.getBurnProgress() > 0.001f) return true;
        } catch (Throwable ignored) {
        }

        try {
            Container container = menu.getSlot(0).container;
            if (!(container instanceof AbstractFurnaceBlockEntity be)) return false;

            try {
                Method m = be.getClass().getMethod("getCookingProgress");
                Object v = m.invoke(be);
                if (v instanceof Integer i) return i > 0;
                if (v instanceof Float f) return f > 0.001f;
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * Only items in the logs tag count; other wood items outside that tag keep normal fuel
     * handling.
     */
    private static boolean isLogOrWood(ItemStack stack) {
        return stack.is(ItemTags.LOGS);
    }
}
