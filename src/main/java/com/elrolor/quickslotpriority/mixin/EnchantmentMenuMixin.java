package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Smart enchanting: block shift-click of items that cannot be enchanted.
 * Lapis is never blocked. If the item is not enchantable, cancel the original
 * and return EMPTY (item stays in place).
 */
@Mixin(EnchantmentMenu.class)
public abstract class EnchantmentMenuMixin {

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$blockNonEnchantable(
            Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        if (!SlotPriorityConfig.isSmartEnchantingTable()) return;
        EnchantmentMenu menu = (EnchantmentMenu)(Object) this;

        // Only handle shift-click of items originating from player inventory
        // (slots >= 2).
        if (index < 2 || index >= menu.slots.size()) return;
        Slot source = menu.getSlot(index);
        if (!source.hasItem()) return;
        ItemStack stack = source.getItem();
        if (stack.isEmpty()) return;

        // Lapis always passes.
        if (stack.is(Items.LAPIS_LAZULI)) return;

        // If not enchantable, block the move (cancel without touching anything).
        if (!stack.isEnchantable()) {
            // On a cancellable callback, setReturnValue also cancels, so vanilla never runs. EMPTY
            // tells the caller nothing moved.
            cir.setReturnValue(ItemStack.EMPTY);
        }
    }
}
