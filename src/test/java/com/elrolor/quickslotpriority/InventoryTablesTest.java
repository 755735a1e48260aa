/*
 * Tests shift-click placement into the stonecutter, the enchanting table and the player's own
 * inventory menu: which items a table accepts, when a hotbar item goes to the offhand, and when
 * incoming armor or a shield replaces what is equipped. Each test begins with a fresh server and
 * player. The swap helper clears the whole inventory, equips one stack at an inventory index
 * (Inventory.OFFHAND, or 39 for the helmet rows) and shift-clicks another from hotbar 0, which is
 * menu slot 36. Results are read through Clicks.show text or through ItemStack.matches, which
 * compares item, count and data, so a replacement is proven by each stack turning up in the
 * other's place.
 */
package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.Clicks.config;
import static com.elrolor.quickslotpriority.Clicks.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Stonecutter and enchanting table (2 own slots, hotbar 0 is menu slot 29) and the player's own
 * inventory menu (5-8 armor head to feet, 36 hotbar 0, 45 offhand).
 */
class InventoryTablesTest {

    private ServerPlayer player;
    private Inventory inv;

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
        player = TestHost.server.placeNewPlayer("Alex", 4);
        inv = player.getInventory();
    }

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    private static ItemStack worn(Item item, int damage, Holder<Enchantment> enchantment) {
        // Builds one item with the given damage and, unless enchantment is null, that enchantment
        // at level 1.
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        if (enchantment != null) stack.set(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY.with(enchantment, 1));
        return stack;
    }

    /** Empties the inventory, puts {@code equipped} in inventory slot {@code at}, shift-clicks {@code incoming} from hotbar 0. */
    private InventoryMenu swap(int at, ItemStack equipped, ItemStack incoming) {
        // Clearing every slot keeps leftovers of an earlier swap from becoming targets or sources
        // in this one.
        for (int i = 0; i < inv.getContainerSize(); i++) inv.setItem(i, ItemStack.EMPTY);
        // Copies go in, so the caller's stacks stay unchanged and can still be compared with
        // matches afterwards.
        inv.setItem(at, equipped.copy());
        inv.setItem(0, incoming.copy());
        Clicks.shift(player.inventoryMenu, 36, player);
        return player.inventoryMenu;
    }

    @Test
    void stonecutterTakesOnlyWhatItCanCut() {
        StonecutterMenu menu = new StonecutterMenu(inv);
        // Dirt sits in hotbar 0 (menu slot 29) and stone in hotbar 1 (slot 30): the stone enters
        // input slot 0 and the uncuttable dirt stays, giving "5 stone, 5 dirt, -".
        inv.setItem(0, stack(Items.DIRT, 5));
        inv.setItem(1, stack(Items.STONE, 5));
        System.out.println("before: " + show(menu, 0, 29, 30));
        Clicks.shift(menu, 29, player);
        Clicks.shift(menu, 30, player);
        System.out.println("after:  " + show(menu, 0, 29, 30));
        assertEquals("5 stone, 5 dirt, -", show(menu, 0, 29, 30));
        config("others smart_stonecutter false");
        menu = new StonecutterMenu(inv);
        Clicks.shift(menu, 29, player);
        // With smart_stonecutter off, a new menu with an empty input takes the dirt, leaving
        // hotbar 0 empty.
        assertEquals("5 dirt, -", show(menu, 0, 29));
    }

    @Test
    void enchantingTableKeepsOutWhatCannotBeEnchanted() {
        EnchantmentMenu menu = new EnchantmentMenu(inv);
        inv.setItem(0, stack(Items.STICK, 3));
        inv.setItem(1, stack(Items.LAPIS_LAZULI, 4));
        inv.setItem(2, stack(Items.DIAMOND_SWORD, 1));
        System.out.println("before: " + show(menu, 0, 1, 29, 30, 31));
        // Hotbar 0-2 hold stick, lapis and sword; the sword goes to item slot 0, the lapis to slot
        // 1 and the stick stays at 29.
        for (int slot = 29; slot <= 31; slot++) Clicks.shift(menu, slot, player);
        System.out.println("after:  " + show(menu, 0, 1, 29, 30, 31));
        assertEquals("1 diamond_sword, 4 lapis_lazuli, 3 stick, -, -", show(menu, 0, 1, 29, 30, 31));
        config("others smart_enchanting_table false");
        menu = new EnchantmentMenu(inv);
        Clicks.shift(menu, 29, player);
        // With smart_enchanting_table off the stick enters slot 0, which holds one item, so 2
        // sticks remain in hotbar 0.
        assertEquals("1 stick, 2 stick", show(menu, 0, 29));
    }

    @Test
    void secondaryItemGoesToTheEmptyOffhand() {
        InventoryMenu menu = player.inventoryMenu;
        inv.setItem(0, stack(Items.TORCH, 16));
        System.out.println("before: " + show(menu, 45, 36));
        Clicks.shift(menu, 36, player);
        System.out.println("after:  " + show(menu, 45, 36));
        // The torch moves from hotbar 0 (slot 36) into the empty offhand (slot 45).
        assertEquals("16 torch, -", show(menu, 45, 36));
    }

    @Test
    void secondaryItemsReplaceOnlyAShieldAndOnlyFromTheirList() {
        ItemStack shield = stack(Items.SHIELD, 1);
        // A torch does not displace a shield, but a totem does, and the shield goes back to hotbar
        // 0.
        assertEquals("1 shield, -", show(swap(Inventory.OFFHAND, shield, stack(Items.TORCH, 16)), 45, 36));
        assertEquals("1 totem_of_undying, 1 shield", show(swap(Inventory.OFFHAND, shield, stack(Items.TOTEM_OF_UNDYING, 1)), 45, 36));
        // a shield put on the list replaces the worn one, which stays in the clicked slot
        config("others secondary_item list replace_shield add minecraft:shield");
        // A shield at 40 damage is better than the one at 250, so it is worn. The timeout turns a
        // shift-click that keeps looping into a failure instead of a hang.
        ItemStack old = worn(Items.SHIELD, 250, null);
        ItemStack better = worn(Items.SHIELD, 40, null);
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> swap(Inventory.OFFHAND, old, better), "the shift-click never ends");
        assertTrue(ItemStack.matches(better, inv.getItem(Inventory.OFFHAND)) && ItemStack.matches(old, inv.getItem(0)));
        // only_empty allows the secondary item into an empty offhand only, so the totem no longer
        // replaces the shield.
        config("others secondary_item priority only_empty");
        assertEquals("1 shield, -", show(swap(Inventory.OFFHAND, shield, stack(Items.TOTEM_OF_UNDYING, 1)), 45, 36));
    }

    @Test
    void smartShieldPriorityPutsDurabilityOrEnchantmentFirst() {
        ItemStack plain = worn(Items.SHIELD, 0, null);
        ItemStack enchantedButWorn = worn(Items.SHIELD, 100, Enchantments.UNBREAKING);
        // By default the enchanted shield at 100 damage does not replace the plain undamaged one.
        swap(Inventory.OFFHAND, plain, enchantedButWorn);
        assertTrue(ItemStack.matches(plain, inv.getItem(Inventory.OFFHAND)));
        // Priority 0 puts the enchantment first, so the enchanted shield now goes to the offhand.
        config("others smart_shield priority 0");
        System.out.println("before: offhand " + plain.getDamageValue() + " damage, hotbar 0 " + enchantedButWorn.getDamageValue() + " damage");
        swap(Inventory.OFFHAND, plain, enchantedButWorn);
        System.out.println("after:  offhand " + inv.getItem(Inventory.OFFHAND).getDamageValue() + " damage, hotbar 0 "
                + inv.getItem(0).getDamageValue() + " damage; shields " + Clicks.total(player, Items.SHIELD));
        // the old shield stays in the clicked slot
        assertTrue(ItemStack.matches(enchantedButWorn, inv.getItem(Inventory.OFFHAND)) && ItemStack.matches(plain, inv.getItem(0)));
    }

    @Test
    void smartArmorPriorityOrdersTierEnchantmentAndDurability() {
        // incoming against worn, per row: same tier, enchanted, less durability; higher tier, less
        // durability; higher tier, not enchanted, same durability. One letter per priority 0-5.
        ItemStack[][] rows = {
            { worn(Items.IRON_HELMET, 100, Enchantments.UNBREAKING), worn(Items.IRON_HELMET, 0, null) },
            { worn(Items.DIAMOND_HELMET, 263, null), worn(Items.IRON_HELMET, 0, null) },
            { worn(Items.DIAMOND_HELMET, 198, null), worn(Items.IRON_HELMET, 0, Enchantments.UNBREAKING) }};
        // One builder per row; each swap appends that priority's letter, so row r reads priorities
        // 0 to 5 from left to right.
        List<StringBuilder> got = List.of(new StringBuilder(), new StringBuilder(), new StringBuilder());
        for (int priority = 0; priority <= 5; priority++) {
            config("others smart_armor priority " + priority);
            for (int r = 0; r < rows.length; r++) {
                swap(39, rows[r][1], rows[r][0]);
                // Y: the incoming piece is worn and the old one stays in the clicked slot
                got.get(r).append(ItemStack.matches(inv.getItem(39), rows[r][0]) && ItemStack.matches(inv.getItem(0), rows[r][1]) ? 'Y' : 'N');
            }
        }
        // Row 0 is replaced at priorities 0, 2 and 3, row 1 at 0, 1 and 2, and row 2 at 0, 1 and
        // 4.
        assertEquals(List.of("YNYYNN", "YYYNNN", "YYNNYN"), got.stream().map(String::valueOf).toList());
    }

    @Test
    void armorWithCurseOfBindingIsNeverSwappedByShiftClick() {
        ItemStack cursed = worn(Items.IRON_HELMET, 0, Enchantments.BINDING_CURSE);
        // A helmet cursed with binding stays in hotbar 0 rather than going into the empty head
        // slot.
        swap(39, ItemStack.EMPTY, cursed);
        assertTrue(inv.getItem(39).isEmpty() && ItemStack.matches(cursed, inv.getItem(0)));
        ItemStack cursedLeather = worn(Items.LEATHER_HELMET, 0, Enchantments.BINDING_CURSE);
        // A worn cursed leather helmet is not displaced, even by a diamond one.
        swap(39, cursedLeather, stack(Items.DIAMOND_HELMET, 1));
        assertTrue(ItemStack.matches(cursedLeather, inv.getItem(39)));
        // With smart_armor disabled the same cursed helmet is equipped, so in this test the
        // binding rule holds only while smart_armor is on.
        config("others smart_armor enable false");
        swap(39, ItemStack.EMPTY, cursed);
        assertTrue(ItemStack.matches(cursed, inv.getItem(39)));
    }
}
