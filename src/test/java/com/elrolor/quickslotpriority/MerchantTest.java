/*
 * Tests the trading module's shift-click handling in a merchant menu, where slots 0 and 1 are the
 * payment, 2 is the result, 3 is main inventory 0 and 30 is hotbar 0. Settings change through
 * console commands. Each call to menu places a new player with an empty inventory and builds a
 * menu over the given offers, and at and count read slot contents and inventory totals back as
 * text and numbers. The tests cover which items an offer pulls into the payment, the left, right
 * and emerald placement modes, refilling the payment after a shift-click on the result under each
 * auto_sell mode, and the global whitelist's round trip through trading.json and reload.
 */
package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.TestHost.console;
import static net.minecraft.world.item.Items.BOOK;
import static net.minecraft.world.item.Items.DIRT;
import static net.minecraft.world.item.Items.EMERALD;
import static net.minecraft.world.item.Items.ENCHANTED_BOOK;
import static net.minecraft.world.item.Items.PAPER;
import static net.minecraft.world.item.Items.WHEAT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import com.google.gson.JsonParser;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MerchantTest {

    static final ItemStack NONE = ItemStack.EMPTY;

    private ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
    }

    static ItemStack of(Item item, int count) {
        return new ItemStack(item, count);
    }

    static MerchantOffer sell(Item item, int count, int uses) {
        // An offer asking for count of an item with no second cost and paying 1 emerald; uses sets
        // the offer's maximum uses, so 0 makes it out of stock.
        return new MerchantOffer(of(item, count), NONE, of(EMERALD, 1), uses);
    }

    static MerchantOffer bookTrade() {
        // Asks for 5 emeralds plus a book and pays one enchanted book, which gives the book an
        // offer where it is paired with emeralds.
        return new MerchantOffer(of(EMERALD, 5), of(BOOK, 1), of(ENCHANTED_BOOK, 1), 12);
    }

    static MerchantOffers offers(MerchantOffer... offers) {
        MerchantOffers list = new MerchantOffers();
        list.addAll(List.of(offers));
        return list;
    }

    /** The given menu slots, without "minecraft:". */
    static String at(MerchantMenu menu, int... slots) {
        // Expected strings are built from each stack's text with the namespace removed, joined in
        // the order of the slots asked for.
        return IntStream.of(slots).mapToObj(i -> menu.getSlot(i).getItem().toString().replace("minecraft:", ""))
                .collect(Collectors.joining(", "));
    }

    static int count(Player player, Item item) {
        int n = 0;
        // Counts main inventory and hotbar only, indices 0 to 35, leaving out armor and offhand.
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    /** A new player with an empty inventory, trading with the given offers. */
    private MerchantMenu menu(MerchantOffer... offers) {
        // The player field is replaced each time, so give and shift act on the newest menu's
        // player.
        player = TestHost.server.placeNewPlayer("Alex", 4);
        return new MerchantMenu(player.getInventory(), offers(offers));
    }

    private void give(int slot, Item item, int count) {
        player.getInventory().setItem(slot, of(item, count));
    }

    private void shift(MerchantMenu menu, int slot) {
        // Button 0 with QUICK_MOVE is a shift-click on the slot.
        menu.clicked(slot, 0, ContainerInput.QUICK_MOVE, player);
    }

    @Test
    void shiftClickPutsWhatAnOfferAsksForIntoThePayment() {
        MerchantMenu menu = menu(sell(WHEAT, 20, 12));
        give(0, WHEAT, 40);
        give(1, DIRT, 3);
        System.out.println("before: payment, result " + at(menu, 0, 1, 2) + " | hotbar 0-1, main 0 " + at(menu, 30, 31, 3));
        // Hotbar 0 holds 40 wheat and hotbar 1 holds 3 dirt; the wheat fills payment slot 0 and
        // the result then shows the offer's 1 emerald.
        shift(menu, 30);
        shift(menu, 31);
        System.out.println("after:  payment, result " + at(menu, 0, 1, 2) + " | hotbar 0-1, main 0 " + at(menu, 30, 31, 3));
        assertEquals("40 wheat, empty, 1 emerald", at(menu, 0, 1, 2));
        // No offer asks for dirt: the plain game moves it from the hotbar to the main inventory.
        assertEquals("empty, empty, 3 dirt", at(menu, 30, 31, 3));
    }

    @Test
    void outOfStockOffersAndADisabledModuleLeaveTheClickToVanilla() {
        // The only offer has 0 uses, so the click is left to the plain game, which moves the wheat
        // from the hotbar to main 0.
        MerchantMenu menu = menu(sell(WHEAT, 20, 0));
        give(0, WHEAT, 40);
        shift(menu, 30);
        assertEquals("empty, empty, 40 wheat", at(menu, 0, 1, 3));
        // With the module disabled, an offer in stock gives the same plain move.
        console("/quickslot_config trading enable false");
        menu = menu(sell(WHEAT, 20, 12));
        give(0, WHEAT, 40);
        shift(menu, 30);
        assertEquals("empty, empty, 40 wheat", at(menu, 0, 1, 3));
    }

    /** Shift-clicks {@code held} from hotbar 0 onto the given payment: payment, hotbar 0, main 0. */
    private String onto(ItemStack left, ItemStack right, ItemStack held) {
        // Three offers, so wheat, paper and book each match one.
        MerchantMenu menu = menu(sell(WHEAT, 20, 12), sell(PAPER, 24, 12), bookTrade());
        // The payment is set directly to test what a shift-click does when the slots are already
        // occupied.
        menu.getSlot(0).set(left);
        menu.getSlot(1).set(right);
        player.getInventory().setItem(0, held);
        shift(menu, 30);
        // Reads left payment, right payment, hotbar 0 and main 0, in that order.
        return at(menu, 0, 1, 30, 3);
    }

    @Test
    void leftAndRightSlotOccupiedDoWhatTheirHelpSays() {
        // left 0 replace (default): trades places with the left stack.
        assertEquals("40 wheat, empty, 10 paper, empty", onto(of(PAPER, 10), NONE, of(WHEAT, 40)));
        // The same item fills the left up to a full stack; the plain game moves the rest.
        assertEquals("64 wheat, empty, empty, 26 wheat", onto(of(WHEAT, 50), NONE, of(WHEAT, 40)));
        // Mode 1 leaves the payment alone, so the plain game moves the wheat to main 0; mode 2
        // puts it into the empty right slot.
        console("/quickslot_config trading left_slot_occupied 1");
        assertEquals("10 paper, empty, empty, 40 wheat", onto(of(PAPER, 10), NONE, of(WHEAT, 40)));
        console("/quickslot_config trading left_slot_occupied 2");
        assertEquals("10 paper, 40 wheat, empty, empty", onto(of(PAPER, 10), NONE, of(WHEAT, 40)));
        // right 1 do_nothing (default), then right 0 replace.
        assertEquals("10 paper, 5 dirt, empty, 40 wheat", onto(of(PAPER, 10), of(DIRT, 5), of(WHEAT, 40)));
        // With replace, the wheat takes the right slot and the dirt goes back to hotbar 0.
        console("/quickslot_config trading right_slot_occupied 0");
        assertEquals("10 paper, 40 wheat, 5 dirt, empty", onto(of(PAPER, 10), of(DIRT, 5), of(WHEAT, 40)));
    }

    @Test
    void emeraldInLeftDecidesWhereAPairsEmeraldItemGoes() {
        // A book is on the default pairs_emerald list; 3 move_to_second_or_do_nothing is the default.
        assertEquals("5 emerald, 1 book, empty, empty", onto(of(EMERALD, 5), NONE, of(BOOK, 1)));
        // With the right slot taken, mode 3 does nothing and the plain game moves the book to main
        // 0.
        assertEquals("5 emerald, 10 paper, empty, 1 book", onto(of(EMERALD, 5), of(PAPER, 10), of(BOOK, 1)));
        // Mode 2 replaces the right stack and sends the paper to hotbar 0; mode 0 trades places
        // with the emerald; mode 1 leaves the payment and the book goes to main 0.
        console("/quickslot_config trading emerald_in_left 2");
        assertEquals("5 emerald, 1 book, 10 paper, empty", onto(of(EMERALD, 5), of(PAPER, 10), of(BOOK, 1)));
        console("/quickslot_config trading emerald_in_left 0");
        assertEquals("1 book, empty, 5 emerald, empty", onto(of(EMERALD, 5), NONE, of(BOOK, 1)));
        console("/quickslot_config trading emerald_in_left 1");
        assertEquals("5 emerald, empty, empty, 1 book", onto(of(EMERALD, 5), NONE, of(BOOK, 1)));
        // Off the list, a book follows left_slot_occupied (replace) instead.
        console("/quickslot_config trading pairs_emerald remove minecraft:book");
        // The result is the same as mode 0 here: the book and the emerald trade places.
        assertEquals("1 book, empty, 5 emerald, empty", onto(of(EMERALD, 5), NONE, of(BOOK, 1)));
    }

    @Test
    void replaceSwapsOnceWithTheSameItemCarryingOtherData() {
        // The game shift-clicks again while the clicked slot holds the same item as the click
        // returned. This inventory ends a click that never stops.
        console("/quickslot_config trading whitelist_global add minecraft:enchanted_book");
        // The whitelist entry lets the enchanted book into the payment although the menu has no
        // offers.
        player = TestHost.server.placeNewPlayer("Alex", 4);
        int[] writes = {0};
        // Counts every write to the inventory and throws after 100, so a shift-click that keeps
        // repeating fails the test instead of hanging.
        Inventory inventory = new Inventory(player) {
            @Override
            public void setItem(int slot, ItemStack stack) {
                if (++writes[0] > 100) throw new IllegalStateException("the shift-click never ends");
                super.setItem(slot, stack);
            }
        };
        MerchantMenu menu = new MerchantMenu(inventory, offers());
        ItemEnchantments unbreaking = ItemEnchantments.EMPTY.with(Enchantments.UNBREAKING, 3);
        ItemEnchantments protection = ItemEnchantments.EMPTY.with(Enchantments.PROTECTION, 4);
        menu.getSlot(0).set(of(ENCHANTED_BOOK, 1));
        menu.getSlot(0).getItem().set(DataComponents.ENCHANTMENTS, unbreaking);
        inventory.setItem(0, of(ENCHANTED_BOOK, 1));
        inventory.getItem(0).set(DataComponents.ENCHANTMENTS, protection);
        menu.clicked(30, 0, ContainerInput.QUICK_MOVE, player);
        // Exactly one swap: the protection book now sits in the payment and the unbreaking book in
        // hotbar 0.
        assertEquals(protection, menu.getSlot(0).getItem().get(DataComponents.ENCHANTMENTS));
        assertEquals(unbreaking, menu.getSlot(30).getItem().get(DataComponents.ENCHANTMENTS));
    }

    @Test
    void takingTheResultRefillsThePaymentBySellMode() {
        // 20 wheat placed, 20 wheat and 24 paper left in the inventory. A shift-click on the
        // result trades for as long as the payment pays.
        for (String[] mode : new String[][] {
                {"stock", "1 emerald, 20 wheat, 24 paper"}, {"off", "1 emerald, 20 wheat, 24 paper"},
                {"same", "2 emerald, 0 wheat, 24 paper"}, {"all", "3 emerald, 0 wheat, 0 paper"}}) {
            // Each mode's menu starts with 20 wheat in hotbar 0, 20 in main 0 and 24 paper in main
            // 1; the first shift-click fills the payment with the hotbar wheat. With same, the
            // payment is refilled from main 0 for a second trade, ending at 2 emeralds and no
            // wheat; all also pulls the paper for the paper offer, ending at 3 emeralds; stock and
            // off stop after one trade.
            console("/quickslot_config trading auto_sell " + mode[0]);
            MerchantMenu menu = menu(sell(WHEAT, 20, 12), sell(PAPER, 24, 12));
            give(0, WHEAT, 20);
            give(9, WHEAT, 20);
            give(10, PAPER, 24);
            shift(menu, 30);
            System.out.println(mode[0] + " before: payment, result " + at(menu, 0, 1, 2) + " | main 0-1, hotbar 8 " + at(menu, 3, 4, 38));
            shift(menu, 2);
            System.out.println(mode[0] + " after:  payment, result " + at(menu, 0, 1, 2) + " | main 0-1, hotbar 8 " + at(menu, 3, 4, 38));
            assertEquals(mode[1], count(player, EMERALD) + " emerald, " + count(player, WHEAT) + " wheat, "
                    + count(player, PAPER) + " paper", mode[0]);
            // Every mode ends with an empty payment and result.
            assertEquals("empty, empty, empty", at(menu, 0, 1, 2), mode[0]);
        }
    }

    @Test
    void refillNeverPullsEmeralds() {
        console("/quickslot_config trading auto_sell same");
        MerchantMenu menu = menu(bookTrade());
        menu.getSlot(0).set(of(EMERALD, 5));
        menu.getSlot(1).set(of(BOOK, 1));
        // One trade uses the 5 emeralds and 1 book in the payment; the refill puts the 3 books
        // from the inventory into the right slot but leaves the 20 emeralds, so the left slot is
        // empty.
        give(0, EMERALD, 20);
        give(1, BOOK, 3);
        shift(menu, 2);
        assertEquals("empty, 3 book, empty", at(menu, 0, 1, 2));
        assertEquals(List.of(20, 1), List.of(count(player, EMERALD), count(player, ENCHANTED_BOOK)));

        // wheat carrying other data stays apart: it is not merged into the payment's plain wheat
        menu = menu(sell(WHEAT, 20, 12));
        // 30 wheat pays for one trade of 20, leaving 10 in the payment, and the enchanted wheat in
        // main 0 is not pulled.
        menu.getSlot(0).set(of(WHEAT, 30));
        give(9, WHEAT, 10);
        ItemEnchantments unbreaking = ItemEnchantments.EMPTY.with(Enchantments.UNBREAKING, 3);
        player.getInventory().getItem(9).set(DataComponents.ENCHANTMENTS, unbreaking);
        shift(menu, 2);
        assertEquals("10 wheat, empty, empty", at(menu, 0, 1, 2));
        assertEquals(10, menu.getSlot(3).getItem().getCount());
        // The enchanted stack keeps all 10 items and its data.
        assertEquals(unbreaking, menu.getSlot(3).getItem().get(DataComponents.ENCHANTMENTS));
    }

    @Test
    void allPutsBackWhatPaysForNoOfferAndDestroysNothing() {
        console("/quickslot_config trading auto_sell all");
        // The wheat offer has one use: the 10 wheat left pay for nothing and go back; paper follows.
        MerchantMenu menu = menu(sell(WHEAT, 20, 1), sell(PAPER, 24, 12));
        give(0, WHEAT, 30);
        give(1, PAPER, 24);
        shift(menu, 30);
        shift(menu, 2);
        assertEquals("empty, empty, empty", at(menu, 0, 1, 2));
        // One wheat trade pays 1 emerald and the paper trade a second; the 10 wheat left return to
        // the inventory and all 24 paper are used.
        assertEquals(List.of(2, 10, 0), List.of(count(player, EMERALD), count(player, WHEAT), count(player, PAPER)));
        // With no room in the inventory the wheat stays in the payment and no paper is pulled.
        menu = menu(sell(WHEAT, 20, 1), sell(PAPER, 24, 12));
        give(0, WHEAT, 30);
        give(1, EMERALD, 1);
        give(2, PAPER, 24);
        shift(menu, 30);
        // Filling every empty slot with dirt leaves no room for the leftover wheat.
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).isEmpty()) give(i, DIRT, 64);
        shift(menu, 2);
        assertEquals("10 wheat, empty, empty", at(menu, 0, 1, 2));
        // Here the 2 emeralds are the one given in slot 1 plus the wheat trade; the 24 paper stay
        // in the inventory.
        assertEquals(List.of(2, 24), List.of(count(player, EMERALD), count(player, PAPER)));
    }

    @Test
    void whitelistGlobalMovesItemsNoOfferAsksForAndIsKeptInTradingJson() throws Exception {
        // The command answers with a single confirmation line, which is checked word for word.
        assertEquals(List.of("[OK] Added to Trading - Whitelist: minecraft:dirt"),
                console("/quickslot_config trading whitelist_global add minecraft:dirt"));
        MerchantMenu menu = menu(sell(WHEAT, 20, 12));
        give(0, DIRT, 3);
        shift(menu, 30);
        assertEquals("3 dirt, empty, empty", at(menu, 0, 1, 30));
        String file = TestHost.read("trading.json");
        // The entry is stored under merchant_whitelist in trading.json, so editing that key on
        // disk and reloading changes the list the status command reports.
        assertEquals("[\"minecraft:dirt\"]", JsonParser.parseString(file).getAsJsonObject().get("merchant_whitelist").toString());
        TestHost.write("trading.json", file.replace("minecraft:dirt", "minecraft:stone"));
        console("/quickslot_reload");
        assertEquals(List.of("=== Global whitelist ===", "  minecraft:stone"),
                console("/quickslot_status trading whitelist_global"));
        console("/quickslot_config trading whitelist_global remove minecraft:stone");
        // After the removal the list command shows its placeholder for an empty list.
        assertEquals(List.of("=== Trading - Whitelist - Items ===", "  (empty)"),
                console("/quickslot_config trading whitelist_global list"));
    }
}
