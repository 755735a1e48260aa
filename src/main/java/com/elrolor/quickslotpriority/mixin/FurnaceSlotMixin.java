package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Smart furnaces: blocks mayPlace to the smelting (input) slot when
 * the item has no cooking recipe for this specific furnace.
 *   1) Whitelisted items -> allowed.
 *   2) Items with a cooking recipe for THIS furnace (needs a server level) -> allowed.
 *   3) Otherwise -> blocked.
 * Only the input slot (0) is affected. If the recipe query fails, the item
 * is allowed.
 */
@Mixin(Slot.class)
public abstract class FurnaceSlotMixin {

    /**
     * This hooks every Slot.mayPlace, so it runs for all menus and for normal placement as well as
     * shift-click. The checks below narrow it to furnace input slots.
     */
    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$smartFurnaceMayPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (!SlotPriorityConfig.isFurnaceEnabled()) return;
        if (!SlotPriorityConfig.isFurnaceSmartFurnaces()) return;
        if (stack.isEmpty()) return;

        Slot self = (Slot)(Object) this;

        // Only apply to furnace-family containers.
        if (!(self.container instanceof AbstractFurnaceBlockEntity furnace)) return;
        // Only the input slot (container index 0).
        if (self.getContainerSlot() != 0) return;

        // 1) Whitelist -> allow.
        if (SlotPriorityConfig.isInFurnaceWhitelist(stack)) return;

        // 2) Cooking recipe for this furnace -> allow.
        ServerLevel level = furnace.getLevel() instanceof ServerLevel serverLevel ? serverLevel : null;

        // A client-side level is not a ServerLevel, so there the item is always allowed and only
        // the server-side check can block. A null level is allowed too.
        if (level == null) return; // no server level -> allow

        if (hasCookingRecipeFor(level, stack, furnace)) return;

        // 3) No valid recipe -> block.
        cir.setReturnValue(false);
    }

    /** True if this furnace type (blast furnace, smoker or plain furnace) has a
     *  cooking recipe for the stack. */
    private static boolean hasCookingRecipeFor(ServerLevel level, ItemStack stack, AbstractFurnaceBlockEntity furnace) {
        try {
            net.minecraft.world.item.crafting.SingleRecipeInput input =
                new net.minecraft.world.item.crafting.SingleRecipeInput(stack);
            net.minecraft.world.item.crafting.RecipeManager recipes = level.recipeAccess();
            // Blast furnaces and smokers are furnace subclasses with their own recipe types, so
            // they are matched before the plain-furnace fallback.
            if (furnace instanceof net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity) {
                return recipes.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.BLASTING, input, level).isPresent();
            }
            if (furnace instanceof net.minecraft.world.level.block.entity.SmokerBlockEntity) {
                return recipes.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.SMOKING, input, level).isPresent();
            }
            // Base vanilla furnace uses RecipeType.SMELTING.
            return recipes.getRecipeFor(net.minecraft.world.item.crafting.RecipeType.SMELTING, input, level).isPresent();
        } catch (Exception e) {
            return true; // fail-open (do not block if query fails)
        }
    }
}
