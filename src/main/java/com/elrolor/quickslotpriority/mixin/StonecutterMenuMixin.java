/*
 * Refuses to place an item into the stonecutter input slot when the stonecutter recipes accept no
 * such input, by hooking every Slot's mayPlace. The hook narrows itself to slot 0 of a one-slot
 * container identified as the stonecutter's by class name. It then reads recipes from the running
 * server's overworld. When no server is reachable, or recipes cannot be read, it sets no value or
 * allows the item, leaving vanilla's decision.
 */
package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.SelectableRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Slot.class)
public abstract class StonecutterMenuMixin {

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$smartStonecutterMayPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (!SlotPriorityConfig.isSmartStonecutter()) return;
        if (stack == null || stack.isEmpty()) return;

        Slot self = (Slot) (Object) this;
        // Only slot 0 of a container of exactly one slot qualifies; a failing size lookup skips
        // the check.
        if (self.getContainerSlot() != 0) return;

        if (self.container == null) return;
        int size;
        try {
            size = self.container.getContainerSize();
        } catch (Throwable t) {
            return;
        }
        if (size != 1) return;

        // Identified by class name only: the container's own class name or, failing that, its
        // enclosing class's name must contain StonecutterMenu.
        String containerClass = self.container.getClass().getName();
        boolean likelyStonecutter = containerClass.contains("StonecutterMenu");
        if (!likelyStonecutter) {
            Class<?> enc = self.container.getClass().getEnclosingClass();
            if (enc == null || !enc.getName().contains("StonecutterMenu")) return;
        }

        Level level = resolveLevel();
        if (level == null) return;

        if (!hasStonecutterRecipe(level, stack)) {
            // Only a refusal is forced; otherwise no value is set and vanilla mayPlace decides.
            cir.setReturnValue(false);
        }
    }

    private static Level resolveLevel() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                return server.overworld();
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Allows the item if the recipe set is null or any lookup throws.
     */
    private static boolean hasStonecutterRecipe(Level level, ItemStack stack) {
        try {
            RecipeAccess access = level.recipeAccess();

            SelectableRecipe.SingleInputSet<StonecutterRecipe> set = access.stonecutterRecipes();
            if (set == null) return true;

            try {
                return set.acceptsInput(stack);
            } catch (Throwable ignored) {
            }

            return true;
        } catch (Throwable t) {
            return true;
        }
    }
}
