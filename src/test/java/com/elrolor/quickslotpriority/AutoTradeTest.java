/*
 * Checks the client-side auto-trade cycle on a merchant screen. Each test opens a MerchantMenu
 * holding one offer and puts stacks into the player's inventory. It then shift-clicks a hotbar
 * slot through the game mode, as the client would, and advances client ticks. Finally it reads the
 * payment, result and inventory slots as text. Trading settings change by console command between
 * steps. Every test begins on a fresh server with the player joined again and the trade delay at 1
 * tick, so a few ticks cover a whole cycle; the screen is cleared after each test.
 */
package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.MerchantTest.NONE;
import static com.elrolor.quickslotpriority.MerchantTest.at;
import static com.elrolor.quickslotpriority.MerchantTest.of;
import static com.elrolor.quickslotpriority.MerchantTest.sell;
import static com.elrolor.quickslotpriority.TestHost.console;
import static net.minecraft.world.item.Items.BREAD;
import static net.minecraft.world.item.Items.DIRT;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.IRON_HELMET;
import static net.minecraft.world.item.Items.WHEAT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutoTradeTest {

    private Minecraft mc;
    private LocalPlayer p;

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
        // Reuses the running client if an earlier test started one, so Minecraft.start() runs only
        // when no instance exists yet.
        mc = Minecraft.getInstance() != null ? Minecraft.getInstance() : Minecraft.start();
        p = mc.joinWorld("Alex");
        console("/quickslot_config trading delay 1");
    }

    @AfterEach
    void close() {
        mc.setScreenAndShow(null);
    }

    /** Opens the trading screen (posts ScreenEvent.Opening). */
    private MerchantMenu open(MerchantOffer offer) {
        MerchantMenu menu = new MerchantMenu(p.getInventory(), MerchantTest.offers(offer));
        // Pointing containerMenu at the merchant menu matters, because the cycle is dropped while
        // another menu is open, as the last case of the sell-blacklist test shows.
        p.containerMenu = menu;
        mc.setScreenAndShow(new MerchantScreen(menu));
        return menu;
    }

    /**
     * An offer paying one emerald for count items with no second cost. MerchantTest's sell(WHEAT,
     * 20, 12) gives the reverse trade, shown as 20 wheat in the payment and 1 emerald in the
     * result.
     */
    private static MerchantOffer buy(Item item, int count) {
        return new MerchantOffer(of(EMERALD, 1), NONE, of(item, count), 12);
    }

    /** The player's shift-click, sent as the client sends it. */
    private void shift(MerchantMenu menu, int slot) {
        // Menu slots 0 and 1 are the payments, 2 is the result, and the hotbar follows at 30-38.
        // So inventory slot 0 is clicked as menu slot 30, and hotbar 8 shows as 38.
        mc.gameMode.handleContainerInput(menu.containerId, slot, 0, ContainerInput.QUICK_MOVE, p);
    }

    private void give(int slot, Item item, int count) {
        // Inventory indices 0-8 are the hotbar and 9-35 the main inventory; fullAfterPlacing fills
        // all 36.
        p.getInventory().setItem(slot, of(item, count));
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) mc.tick();
    }

    @Test
    void ticksTakeTheResultAfterAShiftClickWithTheDelayBetweenTrades() {
        // With a delay of 3 the first take still comes on the next tick, but a second placed trade
        // waits three ticks and is taken on the fourth.
        console("/quickslot_config trading delay 3");
        MerchantMenu menu = open(sell(WHEAT, 20, 12));
        give(0, WHEAT, 20);
        give(1, WHEAT, 20);
        shift(menu, 30);
        System.out.println("before: payment, result " + at(menu, 0, 1, 2) + " | hotbar 0-1, 8 " + at(menu, 30, 31, 38));
        // Before any tick the shift-click has only placed the wheat and shown the result; nothing
        // is taken yet.
        assertEquals("20 wheat, 1 emerald", at(menu, 0, 2));
        mc.tick();
        // One tick takes the result: the payment empties and the emerald lands in hotbar 8 (menu
        // slot 38).
        assertEquals("empty, 1 emerald", at(menu, 0, 38));
        shift(menu, 31);
        ticks(3);
        assertEquals("20 wheat, 1 emerald", at(menu, 0, 38));
        mc.tick();
        System.out.println("after:  payment, result " + at(menu, 0, 1, 2) + " | hotbar 0-1, 8 " + at(menu, 30, 31, 38));
        assertEquals("empty, 2 emerald", at(menu, 0, 38));
    }

    @Test
    void stockEndsTheCycleAfterOneTakeWhileSameWaitsForMore() {
        // Worked count: the first trade uses 20 of the 30 wheat, and each hand refill brings the
        // payment back to 30. So "same" trades again after both refills for 3 emeralds, while
        // "stock" stops after its one take.
        for (String mode : List.of("stock", "same")) {
            console("/quickslot_config trading auto_sell " + mode);
            // Joining again per pass keeps the count asserted below to this mode alone.
            p = mc.joinWorld("Alex");
            MerchantMenu menu = open(sell(WHEAT, 20, 12));
            give(0, WHEAT, 30);
            shift(menu, 30);
            // Each trade leaves 10 wheat in the payment; the player puts 20 more by hand, once
            // right after the trade and once after a while.
            mc.tick();
            menu.getSlot(0).set(of(WHEAT, 30));
            ticks(10);
            menu.getSlot(0).set(of(WHEAT, 30));
            ticks(5);
            assertEquals(mode.equals("stock") ? 1 : 3, MerchantTest.count(p, EMERALD), mode);
        }
    }

    @Test
    void autoBuyTakesBoughtResultsUnlessBlacklisted() {
        MerchantMenu menu = open(buy(BREAD, 3));
        // Two emeralds would pay for two trades, but without auto_buy the bought bread stays in
        // the result slot.
        give(0, EMERALD, 2);
        shift(menu, 30);
        ticks(3);
        assertEquals("2 emerald, 3 bread", at(menu, 0, 2));
        console("/quickslot_config trading auto_buy true");
        give(1, EMERALD, 1);
        // The extra emerald joins the payment. With auto_buy on, all three are spent: 3 trades of
        // 3 bread make the 9 counted.
        shift(menu, 31);
        ticks(3);
        assertEquals(9, MerchantTest.count(p, BREAD));
        // The iron helmet is on the default auto-buy blacklist.
        menu = open(buy(IRON_HELMET, 1));
        give(0, EMERALD, 1);
        shift(menu, 30);
        ticks(3);
        // Even with auto_buy on, the blacklisted helmet is left in the result.
        assertEquals("1 emerald, 1 iron_helmet", at(menu, 0, 2));
    }

    @Test
    void sellBlacklistClosingTheScreenAndLosingTheMenuEndTheCycle() {
        console("/quickslot_config trading blacklist_sell add minecraft:wheat");
        MerchantMenu menu = open(sell(WHEAT, 20, 12));
        give(0, WHEAT, 20);
        shift(menu, 30);
        // The first tick sees the blacklisted wheat and ends the cycle, so taking wheat off the
        // list afterwards does not bring the take back.
        mc.tick();
        console("/quickslot_config trading blacklist_sell remove minecraft:wheat");
        ticks(3);
        assertEquals("20 wheat, 1 emerald", at(menu, 0, 2));

        menu = open(sell(WHEAT, 20, 12));
        give(0, WHEAT, 20);
        shift(menu, 30);
        // Closing the screen before any tick also ends it; the menu still holds the untaken trade.
        mc.setScreenAndShow(null);
        ticks(3);
        assertEquals("20 wheat, 1 emerald", at(menu, 0, 2));

        // Another open menu drops the screen, even once the merchant menu is back.
        menu = open(sell(WHEAT, 20, 12));
        give(0, WHEAT, 20);
        shift(menu, 30);
        // One tick with the player inventory as the open menu is enough to end the cycle.
        p.containerMenu = p.inventoryMenu;
        mc.tick();
        p.containerMenu = menu;
        give(1, WHEAT, 20);
        // This new shift-click does not restart taking: the wheat piles up to 40 in the payment
        // and no emerald reaches the inventory.
        shift(menu, 31);
        ticks(3);
        assertEquals("40 wheat, 1 emerald", at(menu, 0, 2));
        assertEquals(0, MerchantTest.count(p, EMERALD));
    }

    /** Places 20 wheat, then fills the inventory: dirt everywhere, 10 emeralds in {@code slot}. */
    private MerchantMenu fullAfterPlacing(int slot) {
        p = mc.joinWorld("Alex");
        MerchantMenu menu = open(sell(WHEAT, 20, 12));
        give(0, WHEAT, 20);
        shift(menu, 30);
        for (int i = 0; i < 36; i++) give(i, DIRT, 64);
        // The placing shift-click came first, so the inventory fills only while the result waits
        // to be taken.
        give(slot, EMERALD, 10);
        return menu;
    }

    @Test
    void aFullInventoryStopsTheCycleOrThrowsTheFirstEmeraldStack() {
        // Mode 1 is named stop in the reply; mode 0, tested below, throws emeralds out instead.
        assertEquals(List.of("[OK] inventory_full set to 1 (stop)"),
                console("/quickslot_config trading inventory_full 1"));
        MerchantMenu menu = fullAfterPlacing(20);
        mc.tick();
        // Freeing a slot after the cycle has stopped does not resume it: the result stays and
        // nothing is dropped.
        p.getInventory().setItem(35, NONE);
        ticks(3);
        assertEquals("20 wheat, 1 emerald", at(menu, 0, 2));
        assertEquals("[]", p.dropped.toString());

        console("/quickslot_config trading inventory_full 0");
        // Slot 4 is in the hotbar and 20 in the main inventory. In both, the 10 emeralds are
        // thrown, the taken emerald takes their slot, and payment and result are used up.
        for (int slot : new int[] {4, 20}) {
            menu = fullAfterPlacing(slot);
            mc.tick();
            assertEquals("[10 minecraft:emerald]", p.dropped.toString());
            assertEquals("1 minecraft:emerald", p.getInventory().getItem(slot).toString());
            assertEquals("empty, empty", at(menu, 0, 2));
        }
    }

    @Test
    void aFailingTradeIsRetriedAfter20TicksAndGivenUpAfterThree() {
        MerchantMenu menu = open(sell(WHEAT, 20, 12));
        give(0, WHEAT, 20);
        shift(menu, 30);
        List<Integer> tries = new ArrayList<>();
        // A one-element array lets the anonymous game mode read the tick counter that the loop
        // below changes.
        int[] tick = {0};
        // This game mode makes every take fail as a lost connection would, and records the tick of
        // each try.
        mc.gameMode = new MultiPlayerGameMode() {
            @Override
            public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
                tries.add(tick[0]);
                throw new IllegalStateException("no connection");
            }
        };
        for (tick[0] = 1; tick[0] <= 100; tick[0]++) mc.tick();
        // Tries at ticks 1, 22 and 43 lie 21 ticks apart; after the third failure no try comes in
        // the rest of the 100 ticks.
        assertEquals(List.of(1, 22, 43), tries);
    }
}
