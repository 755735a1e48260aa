/*
 * Tests the furnace module's shift-click placement in furnace, blast furnace and smoker menus,
 * with a fresh server and player for each test. A test changes settings through Clicks.config,
 * puts a stack in hotbar 0, shift-clicks it and compares the slots that Clicks.show prints, as
 * "count item" or "-" for an empty slot. The helpers furnace, click, swapIngredient and swapFuel
 * build each menu over a new block entity preset with ingredient, fuel and cooking timer, so every
 * assertion starts from a known furnace. Settings changed inside a test carry over to that test's
 * later clicks, so the order of calls within a test matters.
 */
package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.Clicks.config;
import static com.elrolor.quickslotpriority.Clicks.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;

/** Furnace slots 0 ingredient, 1 fuel, 2 result; hotbar 0 is menu slot 30. */
class FurnaceTest {

    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
        player = TestHost.server.placeNewPlayer("Alex", 4);
        level = TestHost.server.overworld();
    }

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    /** Shift-clicks the stack from hotbar 0 into the menu; shows ingredient, fuel and hotbar 0. */
    private String click(AbstractFurnaceMenu menu, ItemStack stack) {
        // Hotbar 0 of the inventory is menu slot 30, so the stack is placed there and the
        // shift-click starts from 30.
        player.getInventory().setItem(0, stack);
        Clicks.shift(menu, 30, player);
        // Reads ingredient, fuel and hotbar 0, in that order, which is the order of every expected
        // string built with click.
        return show(menu, 0, 1, 30);
    }

    private FurnaceMenu furnace(ItemStack ingredient, ItemStack fuel, int cookingTimer) {
        FurnaceBlockEntity furnace = new FurnaceBlockEntity(level);
        furnace.setItem(0, ingredient);
        furnace.setItem(1, fuel);
        // Setting the timer directly stands in for a smelt in progress; swapIngredient passes 50
        // to check protect_progress.
        furnace.cookingTimer = cookingTimer;
        return new FurnaceMenu(player.getInventory(), furnace);
    }

    private FurnaceMenu furnace() {
        return furnace(ItemStack.EMPTY, ItemStack.EMPTY, 0);
    }

    @Test
    void shiftClicksFollowTheDefaultThenThePerItemOrder() {
        // smart_log is turned off so default_order 1 may send a log to the fuel slot. The first
        // click puts the 4 logs from hotbar 0 into fuel slot 1; item_add then gives oak_log order
        // 0, so the 2 logs from hotbar 1 (slot 31) go to ingredient slot 0, leaving "2 oak_log, 4
        // oak_log, -, -".
        config("furnace smart_log false");
        config("furnace default_order 1");
        FurnaceMenu menu = furnace();
        player.getInventory().setItem(0, stack(Items.OAK_LOG, 4));
        player.getInventory().setItem(1, stack(Items.OAK_LOG, 2));
        System.out.println("before: " + show(menu, 0, 1, 30, 31));
        Clicks.shift(menu, 30, player);
        config("furnace item_add 'minecraft:oak_log' 0");
        Clicks.shift(menu, 31, player);
        System.out.println("after:  " + show(menu, 0, 1, 30, 31));
        assertEquals("2 oak_log, 4 oak_log, -, -", show(menu, 0, 1, 30, 31));
    }

    @Test
    void whitelistBlacklistAndHardBlacklist() {
        // A diamond has no furnace recipe, so by default it stays in hotbar 0; once whitelisted it
        // enters the ingredient slot.
        assertEquals("-, -, 1 diamond", click(furnace(), stack(Items.DIAMOND, 1)));
        config("furnace whitelist add minecraft:diamond");
        assertEquals("1 diamond, -, -", click(furnace(), stack(Items.DIAMOND, 1)));
        // the mod's order would burn the log; listed, it gets vanilla's move or none
        config("furnace smart_log false");
        // With smart_log off and default_order 1 an unlisted log would go to fuel; blacklisted, it
        // ends in the ingredient slot instead.
        config("furnace default_order 1");
        config("furnace blacklist add minecraft:oak_log");
        assertEquals("4 oak_log, -, -", click(furnace(), stack(Items.OAK_LOG, 4)));
        config("furnace blacklist remove minecraft:oak_log");
        // hard-blacklisted items never enter, not even by vanilla's move
        config("furnace hard_blacklist add minecraft:raw_iron");
        // raw_iron is listed and the blast furnace can smelt it, and coal is a fuel, yet both stay
        // in hotbar 0.
        config("furnace hard_blacklist add minecraft:coal");
        BlastFurnaceMenu blast = new BlastFurnaceMenu(player.getInventory(), new BlastFurnaceBlockEntity(level));
        assertEquals("-, -, 5 raw_iron", click(blast, stack(Items.RAW_IRON, 5)));
        assertEquals("-, -, 4 coal", click(furnace(), stack(Items.COAL, 4)));
    }

    @Test
    void smartLogKeepsLogsOutOfTheFuelSlot() {
        config("furnace default_order 1");
        // default_order 1 asks for fuel, but with smart_log on by default the 4 logs land in the
        // ingredient slot.
        assertEquals("4 oak_log, -, -", click(furnace(), stack(Items.OAK_LOG, 4)));
        // a blast furnace cannot smelt a log: it stays where it is
        BlastFurnaceMenu blast = new BlastFurnaceMenu(player.getInventory(), new BlastFurnaceBlockEntity(level));
        // Here no slot is chosen, so the logs stay in hotbar 0.
        assertEquals("-, -, 4 oak_log", click(blast, stack(Items.OAK_LOG, 4)));
    }

    @Test
    void attemptReplaceIngredientRespectsTheProtectListAndProgress() {
        // Trace: by default raw iron never displaces the beef. With replacing on but beef
        // protected, the beef stays. Unprotected at timer 50, progress protection keeps it. At
        // timer 0 the iron swaps in and the beef returns to hotbar 0. With protect_progress off,
        // timer 50 no longer blocks the swap.
        assertEquals("3 beef, -, 5 raw_iron", swapIngredient(0));
        config("furnace attempt_replace_ingredient true");
        config("furnace ingredient_protect add minecraft:beef");
        assertEquals("3 beef, -, 5 raw_iron", swapIngredient(0));
        config("furnace ingredient_protect remove minecraft:beef");
        assertEquals("3 beef, -, 5 raw_iron", swapIngredient(50));
        assertEquals("5 raw_iron, -, 3 beef", swapIngredient(0));
        config("furnace protect_progress false");
        assertEquals("5 raw_iron, -, 3 beef", swapIngredient(50));
    }

    private String swapIngredient(int cookingTimer) {
        // A furnace with 3 beef in the ingredient slot and the given timer, receiving 5 raw iron
        // from hotbar 0.
        return click(furnace(stack(Items.BEEF, 3), ItemStack.EMPTY, cookingTimer), stack(Items.RAW_IRON, 5));
    }

    private String swapFuel() {
        // A furnace with 8 coal as fuel and an empty ingredient slot, receiving 2 charcoal from
        // hotbar 0.
        return click(furnace(ItemStack.EMPTY, stack(Items.COAL, 8), 0), stack(Items.CHARCOAL, 2));
    }

    @Test
    void attemptReplaceFuelRespectsTheProtectList() {
        // Default leaves the coal; with replacing on, protecting coal still leaves it;
        // unprotected, the charcoal takes the fuel slot and the 8 coal go to hotbar 0.
        assertEquals("-, 8 coal, 2 charcoal", swapFuel());
        config("furnace attempt_replace_fuel true");
        config("furnace fuel_protect add minecraft:coal");
        assertEquals("-, 8 coal, 2 charcoal", swapFuel());
        config("furnace fuel_protect remove minecraft:coal");
        assertEquals("-, 2 charcoal, 8 coal", swapFuel());
    }

    @Test
    void smokerInputRefusesWhatItCannotCookButTakesWhitelistedItems() {
        SmokerMenu smoker = new SmokerMenu(player.getInventory(), new SmokerBlockEntity(level));
        // mayPlace is asked directly, testing the slot's own rule apart from any shift-click: the
        // smoker takes beef but not raw iron.
        assertFalse(smoker.getSlot(0).mayPlace(stack(Items.RAW_IRON, 1)));
        assertTrue(smoker.getSlot(0).mayPlace(stack(Items.BEEF, 1)));
        config("furnace whitelist add minecraft:raw_iron");
        player.getInventory().setItem(0, stack(Items.RAW_IRON, 5));
        System.out.println("before: " + show(smoker, 0, 1, 30));
        Clicks.shift(smoker, 30, player);
        System.out.println("after:  " + show(smoker, 0, 1, 30));
        // After whitelisting, the shift-click puts raw iron in the smoker's input even though
        // mayPlace refused it above.
        assertEquals("5 raw_iron, -, -", show(smoker, 0, 1, 30));
    }

    @Test
    void smartFurnacesAskTheRecipesOfTheirOwnKind() {
        BlastFurnaceMenu blast = new BlastFurnaceMenu(player.getInventory(), new BlastFurnaceBlockEntity(level));
        // Each furnace kind checks its own recipes: the blast furnace takes raw iron but not beef,
        // and the plain furnace takes beef but not a diamond.
        assertTrue(blast.getSlot(0).mayPlace(stack(Items.RAW_IRON, 1)));
        assertFalse(blast.getSlot(0).mayPlace(stack(Items.BEEF, 1)));
        assertTrue(furnace().getSlot(0).mayPlace(stack(Items.BEEF, 1)));
        assertFalse(furnace().getSlot(0).mayPlace(stack(Items.DIAMOND, 1)));
        config("furnace smart_furnaces false");
        // With smart_furnaces off the recipe check is gone and the plain furnace slot accepts a
        // diamond.
        assertTrue(furnace().getSlot(0).mayPlace(stack(Items.DIAMOND, 1)));
    }
}
