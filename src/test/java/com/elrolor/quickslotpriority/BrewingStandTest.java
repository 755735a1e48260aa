/*
 * Checks where shift-clicks put items in a brewing stand under each brewing setting. Each test
 * builds a BrewingStandBlockEntity in the test server's overworld with a chosen fuel level and
 * slot contents. It wraps the stand in a BrewingStandMenu on the player's inventory and
 * shift-clicks through Clicks.shift. Results are compared as short slot text from Clicks.show.
 * Settings change between steps through Clicks.config, which fails the test when a command is
 * refused, and every test starts from a fresh server and player.
 */
package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.Clicks.config;
import static com.elrolor.quickslotpriority.Clicks.show;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

/** Brewing stand slots 0-2 bottles, 3 ingredient, 4 fuel; hotbar 0 is menu slot 32. */
class BrewingStandTest {

    private ServerPlayer player;
    /**
     * Holds the last stand built, so a test can change its brew time after the menu is made, as
     * swapIngredient does.
     */
    private BrewingStandBlockEntity stand;

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
        player = TestHost.server.placeNewPlayer("Alex", 4);
    }

    private BrewingStandMenu stand(int fuel, ItemStack... slots) {
        stand = new BrewingStandBlockEntity(TestHost.server.overworld());
        // Fuel is set straight on the block entity; smart fuel treats 0 as a stand with no fuel.
        stand.fuel = fuel;
        // Stacks fill slots from 0 on and the rest stay empty, so a fourth stack lands in the
        // ingredient slot.
        for (int i = 0; i < slots.length; i++) stand.setItem(i, slots[i]);
        return new BrewingStandMenu(player.getInventory(), stand);
    }

    private void give(int slot, ItemStack stack) {
        player.getInventory().setItem(slot, stack);
    }

    private static ItemStack potion(Holder<Potion> potion) {
        return PotionContents.createItemStack(Items.POTION, potion);
    }

    private static ItemStack stack(Item item, int count) {
        return new ItemStack(item, count);
    }

    /** Shift-clicks the stack from hotbar 0 into the menu; shows ingredient, fuel and hotbar 0. */
    private String click(BrewingStandMenu menu, ItemStack stack) {
        give(0, stack);
        Clicks.shift(menu, 32, player);
        return show(menu, 3, 4, 32);
    }

    private String blaze(BrewingStandMenu menu) {
        return click(menu, stack(Items.BLAZE_POWDER, 8));
    }

    @Test
    void shiftClicksFillTheBottlesAndLoadTheIngredient() {
        BrewingStandMenu menu = stand(20);
        for (int i = 0; i < 3; i++) give(i, potion(Potions.AWKWARD));
        give(3, stack(Items.BLAZE_POWDER, 8));
        System.out.println("before: " + show(menu, 0, 1, 2, 3, 4, 32, 33, 34, 35));
        // Shift-clicking the first bottle fills all three bottle slots from hotbar 0-2. The blaze
        // powder from hotbar 3 (menu slot 35) then goes to the ingredient slot, since the stand
        // already has fuel 20.
        Clicks.shift(menu, 32, player);
        Clicks.shift(menu, 35, player);
        System.out.println("after:  " + show(menu, 0, 1, 2, 3, 4, 32, 33, 34, 35));
        assertEquals("1 potion{awkward}, 1 potion{awkward}, 1 potion{awkward}, 8 blaze_powder, -, -, -, -, -",
                show(menu, 0, 1, 2, 3, 4, 32, 33, 34, 35));
    }

    @Test
    void perItemOrderThenDefaultOrderAndAnEmptyOrderIsVanilla() throws Exception {
        // Smart fuel is off so only the orders decide; with fuel 0 it would otherwise send the
        // powder to fuel.
        config("brewing smart_fuel false");
        assertEquals("8 blaze_powder, -, -", blaze(stand(0)));
        // Preset 2 is fuel > ingredient > potion, so the item's own order now sends the powder to
        // fuel.
        config("brewing item_add 'minecraft:blaze_powder' 2");
        assertEquals("-, 8 blaze_powder, -", blaze(stand(0)));
        config("brewing item_delete 'minecraft:blaze_powder'");
        // With the item entry deleted the default order decides: preset 2 picks fuel, preset 4 the
        // ingredient slot.
        config("brewing default_order 2");
        assertEquals("-, 8 blaze_powder, -", blaze(stand(0)));
        config("brewing default_order 4");
        assertEquals("8 blaze_powder, -, -", blaze(stand(0)));
        // An entry with nothing after the bar makes blaze powder take the vanilla move into fuel,
        // even though default order 4 would pick the ingredient slot.
        TestHost.write("brewing.json", TestHost.read("brewing.json")
                .replace("\"brewing_items\": [", "\"brewing_items\": [\"minecraft:blaze_powder|\","));
        TestHost.console("/quickslot_reload");
        assertEquals("-, 8 blaze_powder, -", blaze(stand(0)));
    }

    @Test
    void smartFuelSendsBlazePowderToFuelOnlyWhenTheStandHasNone() {
        // Under the defaults, a stand with fuel 0 gets the powder as fuel and one with fuel 20 as
        // ingredient.
        assertEquals("-, 8 blaze_powder, -", blaze(stand(0)));
        assertEquals("8 blaze_powder, -, -", blaze(stand(20)));
        config("brewing smart_fuel false");
        assertEquals("8 blaze_powder, -, -", blaze(stand(0)));
        config("brewing smart_fuel true");
        // a stand with fuel and a busy ingredient slot: no destination is left, so the vanilla move runs
        BrewingStandMenu busy = stand(20, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, stack(Items.SUGAR, 1));
        assertEquals("1 sugar, 8 blaze_powder, -", blaze(busy));
    }

    @Test
    void smartIngredientCountsOnlyUsefulResultsInTheLoadedBottles() {
        // awkward + sugar brews swiftness; water + sugar only mundane, water + glowstone only thick
        ItemStack awkward = potion(Potions.AWKWARD);
        ItemStack water = potion(Potions.WATER);
        // Each stand gets copies, so no two stands share one mutable stack. Under the default
        // flexible mode sugar loads, since awkward plus sugar is useful even though water plus
        // sugar is not.
        assertEquals("4 sugar, -, -", click(stand(0, awkward.copy(), water.copy()), stack(Items.SUGAR, 4)));
        // Glowstone with only water loaded stays in the hotbar, while redstone with no bottles
        // loaded goes in.
        assertEquals("-, -, 4 glowstone_dust", click(stand(0, water.copy()), stack(Items.GLOWSTONE_DUST, 4)));
        assertEquals("4 redstone, -, -", click(stand(0), stack(Items.REDSTONE, 4)));
        config("brewing smart_ingredient strict");
        // Strict refuses the sugar because one of the two loaded bottles would brew nothing
        // useful.
        assertEquals("-, -, 4 sugar", click(stand(0, awkward.copy(), water.copy()), stack(Items.SUGAR, 4)));
        config("brewing smart_ingredient disabled");
        // Disabled loads the glowstone without any check.
        assertEquals("4 glowstone_dust, -, -", click(stand(0, water.copy()), stack(Items.GLOWSTONE_DUST, 4)));
    }

    @Test
    void autoBottleFillsTheOtherSlotsWithTheFirstLoadedBottle() {
        BrewingStandMenu menu = stand(0, potion(Potions.AWKWARD));
        give(1, potion(Potions.WATER));
        give(2, potion(Potions.AWKWARD));
        // The clicked water goes to slot 1, next to the loaded awkward potion. Auto bottle then
        // fills slot 2 with the awkward potion from hotbar 2, matching the first loaded bottle.
        // The water in hotbar 1 (menu slot 33) is left where it is.
        click(menu, potion(Potions.WATER));
        assertEquals("1 potion{awkward}, 1 potion, 1 potion{awkward}, -, 1 potion, -", show(menu, 0, 1, 2, 32, 33, 34));
        config("brewing auto_bottle false");
        menu = stand(0);
        give(1, potion(Potions.WATER));
        click(menu, potion(Potions.WATER));
        // With auto bottle off, only the clicked bottle moves and the water in hotbar 1 stays.
        assertEquals("1 potion, -, -, 1 potion", show(menu, 0, 1, 2, 33));
    }

    @Test
    void autoDestilTakesEveryMatchingBottleOut() {
        BrewingStandMenu menu = stand(0, potion(Potions.AWKWARD), potion(Potions.AWKWARD), potion(Potions.WATER));
        // Shift-clicking the awkward potion in slot 0 also takes out the matching one in slot 1.
        // Both land in menu slots 5 and 6, the start of the main inventory, and the water stays.
        Clicks.shift(menu, 0, player);
        assertEquals("-, -, 1 potion, 1 potion{awkward}, 1 potion{awkward}", show(menu, 0, 1, 2, 5, 6));
        config("brewing auto_destil false");
        menu = stand(0, potion(Potions.AWKWARD), potion(Potions.AWKWARD), potion(Potions.WATER));
        Clicks.shift(menu, 0, player);
        // With auto destil off, only slot 0 empties.
        assertEquals("-, 1 potion{awkward}, 1 potion", show(menu, 0, 1, 2));
    }

    @Test
    void replaceIngredientIsHeldBackWhileBrewingBySaveProgress() {
        // Replacing is off by default, so the sugar stays in hotbar 0 and the nether wart keeps
        // its slot.
        assertEquals("2 nether_wart, -, 4 sugar", swapIngredient(0));
        config("brewing replace_ingredient true");
        // A brew time of 100 marks brewing under way, and save progress, on by default, keeps the
        // ingredient in place.
        assertEquals("2 nether_wart, -, 4 sugar", swapIngredient(100));
        assertEquals("4 sugar, -, 2 nether_wart", swapIngredient(0));
        config("brewing save_progress false");
        // With save progress off the swap happens even mid-brew.
        assertEquals("4 sugar, -, 2 nether_wart", swapIngredient(100));
    }

    private String swapIngredient(int brewTime) {
        // The nether wart is passed as the fourth stack so it lands in ingredient slot 3.
        BrewingStandMenu menu = stand(0, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, stack(Items.NETHER_WART, 2));
        stand.brewTime = brewTime;
        return click(menu, stack(Items.SUGAR, 4));
    }

    @Test
    void replacePotionSwapsADifferentPotionIntoAFullStand() {
        BrewingStandMenu menu = stand(0, potion(Potions.WATER), potion(Potions.WATER), potion(Potions.WATER));
        // Without replace_potion a full stand keeps its water, and the awkward potion stays in
        // hotbar 0.
        click(menu, potion(Potions.AWKWARD));
        assertEquals("1 potion, 1 potion{awkward}", show(menu, 0, 32));
        config("brewing replace_potion true");
        // The preemptive timeout fails the test if the swapping shift-click runs longer than five
        // seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Clicks.shift(menu, 32, player),
                "the shift-click never ends");
        // After the swap the awkward potion sits in slot 0, and the water it pushed out is in
        // hotbar 0.
        assertEquals("1 potion{awkward}, 1 potion, 1 potion, 1 potion", show(menu, 0, 1, 2, 32));

        // a stack of bottles cannot be exchanged whole: no swap, and no bottle is lost
        BrewingStandMenu splash = stand(0, PotionContents.createItemStack(Items.SPLASH_POTION, Potions.THICK),
                PotionContents.createItemStack(Items.SPLASH_POTION, Potions.MUNDANE),
                PotionContents.createItemStack(Items.SPLASH_POTION, Potions.MUNDANE));
        // Hotbar 0 holds a stack of 5 glass bottles, the stack that gets shift-clicked.
        give(0, stack(Items.GLASS_BOTTLE, 5));
        System.out.println("before: " + show(splash, 0, 1, 2, 32) + "; glass bottles " + Clicks.total(player, Items.GLASS_BOTTLE));
        Clicks.shift(splash, 32, player);
        System.out.println("after:  " + show(splash, 0, 1, 2, 32) + "; glass bottles " + Clicks.total(player, Items.GLASS_BOTTLE));
        assertEquals("1 splash_potion{thick}", show(splash, 0));
        assertEquals(5, Clicks.total(player, Items.GLASS_BOTTLE));
    }

    @Test
    void moduleOffLeavesTheVanillaMove() {
        config("brewing enable false");
        // With the module off, the vanilla move puts blaze powder in fuel, although the stand has
        // fuel 20 and smart fuel would pick the ingredient slot.
        assertEquals("-, 8 blaze_powder, -", blaze(stand(20, potion(Potions.AWKWARD))));
    }
}
