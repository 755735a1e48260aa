/*
 * Runs before the player inventory menu's own shift-click move and may take it over when the item
 * comes from the main inventory or hotbar. Three handlers run in a fixed order: an offhand rule
 * for configured secondary items, a smarter shield swap, and an armor swap. A handler that acts
 * writes both slots itself and sets the callback's return value, which cancels the vanilla move.
 * If none acts, the game's normal quick-move runs. Swaps place the equipped item back into the
 * source slot. Candidates are compared by enchantment presence, remaining durability and, for
 * armor, a tier taken from the item's registry path.
 */
package com.elrolor.quickslotpriority.mixin;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryMenu.class)
public abstract class InventoryMenuMixin {
    /**
     * These are indices into the menu's slot list: armor occupies 5 to 8 from head to feet, so
     * ARMOR_END is exclusive.
     */
    private static final int OFFHAND_SLOT = 45;
    private static final int ARMOR_START = 5;
    private static final int ARMOR_END = 9;

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void quickslotpriority$inventorySmartMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        InventoryMenu menu = (InventoryMenu) (Object) this;
        // Returning without setting a value leaves an out-of-range index to the vanilla method.
        if (index < 0 || index >= menu.slots.size()) return;
        // Only handle moves out of the main inventory and hotbar
        if (index < ARMOR_END || index == OFFHAND_SLOT) return;

        Slot sourceSlot = menu.getSlot(index);
        if (!sourceSlot.hasItem()) return;

        ItemStack source = sourceSlot.getItem();
        if (source.isEmpty()) return;

        // Each try method sets the callback value only when it acts, so a false result falls
        // through to the next rule.
        if (SlotPriorityConfig.isSecondaryItemEnabled() && trySecondary(menu, sourceSlot, source, cir)) return;
        if (SlotPriorityConfig.isSmartShieldEnabled() && source.is(Items.SHIELD) && tryReplaceShield(menu, sourceSlot, source, cir)) return;
        if (SlotPriorityConfig.isSmartArmorEnabled()) {
            // The slots are left untouched but the move is still cancelled, so a binding-cursed
            // armor piece stays where it is rather than being shift-clicked into its armor slot.
            if (armorSlotFor(source) != null && hasBindingCurse(source)) {
                cir.setReturnValue(ItemStack.EMPTY);
                return;
            }
            if (tryReplaceArmor(menu, sourceSlot, source, cir)) return;
        }
    }

    private boolean trySecondary(InventoryMenu menu, Slot sourceSlot, ItemStack source, CallbackInfoReturnable<ItemStack> cir) {
        // The item must appear in at least one of the two configured lists, or vanilla handling
        // proceeds.
        boolean onlyEmpty = SlotPriorityConfig.isSecondaryOnlyEmptyItem(source);
        boolean replaceList = SlotPriorityConfig.isSecondaryReplaceShieldItem(source);
        if (!onlyEmpty && !replaceList) return false;

        Slot off = menu.getSlot(OFFHAND_SLOT);
        ItemStack cur = off.getItem();
        String mode = SlotPriorityConfig.getSecondaryItemPriority();

        // With an empty offhand the whole stack moves across, and the source slot is cleared.
        if (cur.isEmpty()) {
            if (onlyEmpty || replaceList) {
                ItemStack moving = source.copy();
                off.set(moving);
                sourceSlot.set(ItemStack.EMPTY);
                sourceSlot.setChanged();
                off.setChanged();
                // A fresh copy is returned so the result is not the same instance now held by the
                // offhand slot.
                cir.setReturnValue(moving.copy());
                return true;
            }
            return false;
        }

        // An occupied offhand is replaced only in "replace_shield" mode, only for listed items,
        // and only when a shield is there. The shield then goes back to the source slot.
        if ("replace_shield".equals(mode) && replaceList && cur.is(Items.SHIELD)) {
            ItemStack old = cur.copy();
            off.set(source.copy());
            sourceSlot.set(old);
            sourceSlot.setChanged();
            off.setChanged();
            // EMPTY ends the game's repeated quick-move, which would move the old piece on.
            cir.setReturnValue(ItemStack.EMPTY);
            return true;
        }
        return false;
    }

    private boolean tryReplaceShield(InventoryMenu menu, Slot sourceSlot, ItemStack incoming, CallbackInfoReturnable<ItemStack> cir) {
        Slot off = menu.getSlot(OFFHAND_SLOT);
        ItemStack current = off.getItem();
        // An empty offhand or a non-shield returns false, leaving placement to vanilla quick-move.
        if (current.isEmpty() || !current.is(Items.SHIELD)) return false;
        if (!shouldReplaceShield(current, incoming)) return false;

        ItemStack old = current.copy();
        off.set(incoming.copy());
        sourceSlot.set(old);
        sourceSlot.setChanged();
        off.setChanged();
        cir.setReturnValue(ItemStack.EMPTY);
        return true;
    }

    private static boolean shouldReplaceShield(ItemStack current, ItemStack incoming) {
        int prio = SlotPriorityConfig.getSmartShieldPriority();
        boolean curEnch = hasAnyEnchant(current);
        boolean inEnch = hasAnyEnchant(incoming);
        int curDur = remainingDurability(current);
        int inDur = remainingDurability(incoming);

        // Priority 0 puts enchantments first and any other value puts durability first. For
        // example, take an enchanted current shield with 200 uses left and an unenchanted incoming
        // one with 336. Mode 0 keeps the current shield, while the other modes swap.
        if (prio == 0) {
            if (inEnch && !curEnch) return true;
            if (inEnch == curEnch) return inDur > curDur;
            return false;
        }
        if (inDur > curDur) return true;
        if (inDur < curDur) return false;
        if (inEnch && !curEnch) return true;
        return false;
    }

    private boolean tryReplaceArmor(InventoryMenu menu, Slot sourceSlot, ItemStack incoming, CallbackInfoReturnable<ItemStack> cir) {
        EquipmentSlot slotType = armorSlotFor(incoming);
        if (slotType == null) return false;
        // Binding curse is checked on both pieces, so a cursed item is never equipped or removed
        // by a swap.
        if (hasBindingCurse(incoming)) return false;

        int armorIndex = armorIndex(slotType);
        if (armorIndex < 0) return false;

        Slot armorSlot = menu.getSlot(armorIndex);
        ItemStack current = armorSlot.getItem();
        // An empty armor slot returns false, so vanilla's own equip-on-shift-click handles that
        // case.
        if (current.isEmpty()) return false;
        if (hasBindingCurse(current)) return false;
        if (!shouldReplaceArmor(current, incoming)) return false;

        ItemStack old = current.copy();
        armorSlot.set(incoming.copy());
        sourceSlot.set(old);
        sourceSlot.setChanged();
        armorSlot.setChanged();
        cir.setReturnValue(ItemStack.EMPTY);
        return true;
    }

    /**
     * Only the four body armor slots count; offhand and other equippable slots yield null.
     */
    private static EquipmentSlot armorSlotFor(ItemStack stack) {
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq == null) return null;
        EquipmentSlot slot = eq.slot();
        if (slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET)
            return slot;
        return null;
    }

    private static int armorIndex(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> 5;
            case CHEST -> 6;
            case LEGS -> 7;
            case FEET -> 8;
            default -> -1;
        };
    }

    /**
     * Each comparison is +1 when the incoming piece is better. Take an enchanted iron piece
     * against an unenchanted diamond one: mode 0 sees tier -1 first and keeps the diamond, while
     * mode 2 sees enchantment +1 first and swaps. A full tie keeps the current piece.
     */
    private static boolean shouldReplaceArmor(ItemStack current, ItemStack incoming) {
        int mode = SlotPriorityConfig.getSmartArmorPriority();
        int tierCmp = Integer.compare(armorTier(incoming), armorTier(current));
        int enchCmp = Boolean.compare(hasAnyEnchant(incoming), hasAnyEnchant(current));
        int durCmp = Integer.compare(remainingDurability(incoming), remainingDurability(current));

        // Comparison order depends on the configured priority mode; first non-tie decides
        int[] order = switch (mode) {
            case 1 -> new int[]{tierCmp, durCmp, enchCmp};
            case 2 -> new int[]{enchCmp, tierCmp, durCmp};
            case 3 -> new int[]{enchCmp, durCmp, tierCmp};
            case 4 -> new int[]{durCmp, tierCmp, enchCmp};
            case 5 -> new int[]{durCmp, enchCmp, tierCmp};
            default -> new int[]{tierCmp, enchCmp, durCmp};
        };
        for (int c : order) {
            if (c > 0) return true;
            if (c < 0) return false;
        }
        return false;
    }

    /**
     * The tier is read from substrings of the item's registry path, and the first match wins, so
     * "netherite" is tested before the rest. Chain and gold share tier 2, and equippable items
     * with no matching word score 0, like leather.
     */
    private static int armorTier(ItemStack stack) {
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq != null) {
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id != null) {
                String path = id.getPath();
                if (path.contains("netherite")) return 5;
                if (path.contains("diamond")) return 4;
                if (path.contains("iron")) return 3;
                if (path.contains("chain")) return 2;
                if (path.contains("gold")) return 2;
                if (path.contains("copper")) return 1;
                if (path.contains("leather")) return 0;
            }
        }
        return 0;
    }

    private static boolean hasAnyEnchant(ItemStack stack) {
        // A stack without the enchantments component falls back to the empty set, so it counts as
        // unenchanted.
        ItemEnchantments e = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        return e != null && !e.isEmpty();
    }

    private static boolean hasBindingCurse(ItemStack stack) {
        // A curse is detected from the text form of each enchantment holder, and any key
        // containing "binding" matches. Any exception during the scan yields false.
        ItemEnchantments e = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (e == null || e.isEmpty()) return false;
        try {
            for (Object2IntMap.Entry<Holder<Enchantment>> entry : e.entrySet()) {
                String key = String.valueOf(entry.getKey());
                if (key.contains("binding_curse") || key.contains("binding")) return true;
            }
        } catch (Throwable ignored) {
            return false;
        }
        return false;
    }

    private static int remainingDurability(ItemStack stack) {
        // Non-damageable items score Integer.MAX_VALUE, so they beat any damageable item on
        // durability and tie with each other. A damageable item with max 1000 and damage 250
        // scores 750.
        if (!stack.isDamageableItem()) return Integer.MAX_VALUE;
        return stack.getMaxDamage() - stack.getDamageValue();
    }
}
