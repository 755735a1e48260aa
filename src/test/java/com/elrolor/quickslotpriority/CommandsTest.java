/*
 * Tests the mod's chat commands and the config files behind them. Commands run from the server
 * console through TestHost.console or as a player through TestHost.as, and the reply lines are
 * compared exactly or through assertHas. The config is split into four JSON files under MODULES.
 * Tests read and rewrite them with TestHost.read and write to act as hand edits, broken files and
 * a legacy single file. TestHost.startServer loads them as at a restart, and the test then checks
 * the notice a joining player gets in chat. Each test starts from freshServer, whose start writes
 * the default files.
 */
package com.elrolor.quickslotpriority;

import static com.elrolor.quickslotpriority.TestHost.CONFIG;
import static com.elrolor.quickslotpriority.TestHost.MODULES;
import static com.elrolor.quickslotpriority.TestHost.as;
import static com.elrolor.quickslotpriority.TestHost.console;
import static com.elrolor.quickslotpriority.TestHost.read;
import static com.elrolor.quickslotpriority.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {

    /**
     * The four module files in a fixed order; files() snapshots them in this order, and the
     * start-up and regenerate checks expect each one.
     */
    private static final List<String> FILES = List.of("brewing.json", "furnace.json", "trading.json", "others.json");
    /**
     * Shown in chat to the first player after a start that wrote the defaults; ERROR is the notice
     * after a start whose config could not be loaded.
     */
    private static final String CREATED = "[Quick Slot Priority] Config files were created with default values under config/quickslotpriority/.";
    private static final String ERROR = "[Quick Slot Priority] The config could not be loaded; check the files under config/quickslotpriority/ and run /quickslot_reload.";

    @BeforeEach
    void start() throws Exception {
        TestHost.freshServer();
    }

    /**
     * Each expected line must appear whole somewhere in the reply; order and extra lines are not
     * checked, so status tests can pick out just the lines they need.
     */
    private static void assertHas(List<String> lines, String... expected) {
        for (String line : expected) assertTrue(lines.contains(line), () -> "missing \"" + line + "\" in " + lines);
    }

    /**
     * Map equality compares each file's full text, so assertEquals on two snapshots shows that no
     * file changed at all.
     */
    private static Map<String, String> files() throws Exception {
        Map<String, String> texts = new LinkedHashMap<>();
        for (String file : FILES) texts.put(file, read(file));
        return texts;
    }

    @Test
    void helpListsTheCommands() {
        // The help reply is compared line for line, so its order and spacing are fixed.
        assertEquals(List.of(
                "=== Quick Slot Priority - Help ===",
                "/quickslot_help     - This help menu",
                "/quickslot_status [brewing|furnace|trading] - Shows config status",
                "/quickslot_reload    - Reload config file",
                "/quickslot_regenerate - Delete and regenerate config",
                "/quickslot_config    - Edit config in-game"), console("/quickslot_help"));
    }

    @Test
    void firstStartWritesTheDefaultsAndTellsWhoLogsIn() throws Exception {
        // freshServer has already started once, so the default files exist and the blaze powder
        // entry carries its default order, ingredient then fuel.
        for (String file : FILES) assertTrue(Files.exists(MODULES.resolve(file)), file);
        assertTrue(read("brewing.json").contains("\"minecraft:blaze_powder|ingredient,fuel\""));
        // Only the first player after a start that created the files gets the notice.
        assertEquals(List.of(CREATED), TestHost.server.placeNewPlayer("Alex", 0).chat());

        // A later start finds the files: a plain load, no notice.
        TestHost.startServer();
        assertEquals(List.of(), TestHost.server.placeNewPlayer("Alex", 0).chat());
    }

    @Test
    void aStartWithAMistypedValueGivesTheErrorNotice() throws Exception {
        // A string where a number belongs makes the whole load fail, unlike the cut-off
        // trading.json of the next test.
        write("others.json", read("others.json").replace("\"smart_armor_priority\": 0", "\"smart_armor_priority\": \"high\""));
        TestHost.startServer();
        assertEquals(List.of(ERROR), TestHost.server.placeNewPlayer("Alex", 0).chat());
    }

    @Test
    void aFileThatIsNotJsonIsSkippedAndTheOthersStayLoaded() throws Exception {
        // These two saves put non-default values in furnace.json and others.json, so the test can
        // tell that they survive the restart.
        console("/quickslot_config furnace smart_log false");
        console("/quickslot_config others smart_armor priority 4");
        write("trading.json", "{ \"merchant_enabled\": ");
        TestHost.startServer();
        // The file that is not JSON is skipped without a chat notice, and the furnace value shows
        // that the other files were still loaded.
        assertEquals(List.of(), TestHost.server.placeNewPlayer("Alex", 0).chat());
        assertHas(console("/quickslot_status furnace"), "Smart log: false");
        // Reload also reports success while trading.json stays broken, and trading falls back to
        // its defaults: delay 20 and 6 emerald pairs.
        assertEquals(List.of("[OK] Config reloaded successfully."), console("/quickslot_reload"));
        assertHas(console("/quickslot_status trading"), "Delay ticks: 20", "Pairs with emerald: 6");
        // This brewing save also rewrites trading.json, while others.json and furnace.json keep
        // the values loaded from disk.
        console("/quickslot_config brewing smart_fuel false");
        assertTrue(read("others.json").contains("\"smart_armor_priority\": 4"));
        assertTrue(read("furnace.json").contains("\"furnace_smart_log\": false"));
        // the save rewrote trading.json; what the user wrote is kept beside it
        assertEquals("{ \"merchant_enabled\": ", read("trading.json.bak"));
    }

    @Test
    void aConfigFolderThatCannotBeWrittenIsReportedAsAnError() throws Exception {
        // a plain file stands where the folder should be, so nothing can be written under it
        TestHost.wipeConfig();
        Files.createDirectories(CONFIG);
        Files.writeString(MODULES, "");
        // The failed save answers with this single error line.
        assertEquals(List.of("[ERROR] Failed to save."), console("/quickslot_config brewing smart_fuel false"));
        TestHost.startServer();
        // The next start cannot load either and gives the error notice.
        assertEquals(List.of(ERROR), TestHost.server.placeNewPlayer("Alex", 0).chat());
    }

    @Test
    void aLegacyFileIsSplitIntoTheModuleFiles() throws Exception {
        TestHost.wipeConfig();
        Files.createDirectories(CONFIG);
        // The legacy file sits directly under CONFIG and mixes keys of all four modules, with the
        // trade delay nested under merchant_behavior.
        Files.writeString(CONFIG.resolve("quickslot_priority.json"), """
                { "brewing_enabled": false, "furnace_default_order": "fuel,ingredient",
                  "merchant_behavior": { "auto_trade_delay_ticks": 40 }, "smart_armor_priority": 3 }""");
        TestHost.startServer();

        // After the start, each key sits in its own module's file, the nested delay included.
        assertTrue(read("brewing.json").contains("\"brewing_enabled\": false"));
        assertTrue(read("furnace.json").contains("\"furnace_default_order\": \"fuel,ingredient\""));
        assertTrue(read("trading.json").contains("\"auto_trade_delay_ticks\": 40"));
        assertTrue(read("others.json").contains("\"smart_armor_priority\": 3"));
    }

    @Test
    void statusShowsEachModuleAndTheTradingLists() {
        // Without a module name, the status reply holds the lines of every module: both default
        // orders and the trading modes.
        assertHas(console("/quickslot_status"), "=== Quick Slot Priority - Status ===",
                "Default order: potion, ingredient, fuel", "Custom items: 4", "Default order: ingredient, fuel",
                "Left slot occupied: replace", "Auto sell: stock", "Auto buy: false");
        assertHas(console("/quickslot_status brewing"), "Smart ingredient: flexible",
                "  minecraft:blaze_powder -> ingredient > fuel");
        assertHas(console("/quickslot_status furnace"), "Smart log: true", "Protect progress: true", "  -- Custom items (0) --");
        assertHas(console("/quickslot_status trading"), "Inventory full: drop", "Delay ticks: 20",
                "Whitelist (override): 0", "Pairs with emerald: 6");
        // An empty list prints its header and a single "(empty)" line.
        assertEquals(List.of("=== Global whitelist ===", "  (empty)"), console("/quickslot_status trading whitelist_global"));
        // Book and arrow are among the default emerald pairs; the helmet and shield are on the
        // default buy blacklist.
        assertHas(console("/quickslot_status trading whitelist_emerald"), "  minecraft:book", "  minecraft:arrow");
        assertEquals(List.of("=== Auto-sell blacklist ===", "  (empty)"), console("/quickslot_status trading blacklist_sell"));
        assertHas(console("/quickslot_status trading blacklist_buy"), "  minecraft:iron_helmet", "  minecraft:shield");
    }

    @Test
    void reloadPicksUpAHandEditAndReportsABrokenFile() throws Exception {
        // Reload alone picks up the hand edit, with no restart.
        write("brewing.json", read("brewing.json").replace("\"brewing_enabled\": true", "\"brewing_enabled\": false"));
        assertEquals(List.of("[OK] Config reloaded successfully."), console("/quickslot_reload"));
        assertHas(console("/quickslot_status brewing"), "Enabled: false");

        write("others.json", read("others.json").replace("\"smart_armor_priority\": 0", "\"smart_armor_priority\": \"high\""));
        // A mistyped value makes the reload fail with one error line.
        assertEquals(List.of("[ERROR] Failed to reload config."), console("/quickslot_reload"));
    }

    @Test
    void regenerateWarnsFirstThenRestoresAllFourFiles() throws Exception {
        Map<String, String> defaults = files();
        console("/quickslot_config brewing smart_fuel false");
        console("/quickslot_config furnace smart_log false");
        console("/quickslot_config trading delay 50");
        console("/quickslot_config others smart_armor priority 4");
        // This snapshot holds one changed value in each of the four files.
        Map<String, String> custom = files();
        // a legacy file left from an older version must not come back on confirm
        Files.writeString(CONFIG.resolve("quickslot_priority.json"), "{ \"merchant_behavior\": { \"auto_trade_delay_ticks\": 65 } }");

        // Without confirm the command only warns. It lists each module file and the legacy file by
        // absolute path and changes nothing, as the comparison with custom checks.
        List<String> warning = console("/quickslot_regenerate");
        assertEquals("=== WARNING ===", warning.get(0));
        for (String file : FILES) assertHas(warning, "File: " + MODULES.resolve(file).toAbsolutePath());
        assertHas(warning, "File: " + CONFIG.resolve("quickslot_priority.json").toAbsolutePath());
        assertEquals(custom, files());

        // Confirm writes all four files back to the exact default text and reloads; the legacy
        // delay of 65 is not taken up, so status shows 20.
        assertEquals(List.of("[OK] Config regenerated and reloaded with default values."), console("/quickslot_regenerate confirm"));
        assertEquals(defaults, files());
        assertHas(console("/quickslot_status trading"), "Delay ticks: 20");
    }

    /** Each change is saved at once; a reload, then a save from another module, keeps it. */
    private static void assertSurvivesReload(String file, String... keys) throws Exception {
        // The first loop checks that the command saved at once. After the reload, the follow-up
        // command saves a different module, and the second loop checks that the keys are still in
        // place.
        for (String key : keys) assertTrue(read(file).contains(key), () -> key + " not in " + file);
        console("/quickslot_reload");
        // brewing.json is checked against a furnace save, every other file against a brewing save.
        console(file.equals("brewing.json") ? "/quickslot_config furnace enable true" : "/quickslot_config brewing enable true");
        for (String key : keys) assertTrue(read(file).contains(key), () -> key + " lost from " + file);
    }

    @Test
    void brewingOptionsAreSetSavedAndShown() throws Exception {
        // Brewing preset 2 is fuel > ingredient > potion and preset 5 is ingredient > potion >
        // fuel; the file stores them joined by commas.
        assertEquals(List.of("[OK] Brewing default order set to: fuel > ingredient > potion"),
                console("/quickslot_config brewing default_order 2"));
        assertEquals(List.of("[OK] Added minecraft:sugar -> ingredient > potion > fuel"),
                console("/quickslot_config brewing item_add 'minecraft:sugar' 5"));
        assertEquals(List.of("[OK] Removed minecraft:potion from brewing list."),
                console("/quickslot_config brewing item_delete 'minecraft:potion'"));
        // The value is matched regardless of case and stored in lowercase, unlike the
        // secondary-item priority that is refused as Only_Empty further down.
        assertEquals(List.of("[OK] smart_ingredient set to strict"), console("/quickslot_config brewing smart_ingredient Strict"));
        for (String option : List.of("enable false", "smart_fuel false", "auto_bottle false", "auto_destil false",
                "replace_ingredient true", "replace_potion true", "save_progress false")) {
            // Each of these only has to answer with [OK] here; assertSurvivesReload checks the
            // stored values below.
            assertTrue(console("/quickslot_config brewing " + option).get(0).startsWith("[OK] "), option);
        }
        assertSurvivesReload("brewing.json", "\"brewing_enabled\": false", "\"brewing_default_order\": \"fuel,ingredient,potion\"",
                "\"minecraft:sugar|ingredient,potion,fuel\"", "\"brewing_smart_fuel\": false", "\"brewing_smart_ingredient\": \"strict\"",
                "\"brewing_auto_bottle\": false", "\"brewing_auto_destil\": false", "\"brewing_replace_ingredient\": true",
                "\"brewing_replace_potion\": true", "\"brewing_save_progress\": false");
        List<String> status = console("/quickslot_status brewing");
        assertHas(status, "Enabled: false", "Default order: fuel, ingredient, potion", "Smart fuel: false",
                "Smart ingredient: strict", "Auto bottle: false", "Auto destil: false", "  minecraft:sugar -> ingredient > potion > fuel");
        // minecraft:potion is a default brewing entry; after item_delete it no longer shows.
        assertFalse(status.contains("  minecraft:potion -> potion > ingredient"));
    }

    @Test
    void furnaceOptionsAndListsAreSetSavedAndShown() throws Exception {
        // Furnace preset 1 is fuel > ingredient.
        assertEquals(List.of("[OK] Added minecraft:oak_log -> fuel > ingredient"), console("/quickslot_config furnace item_add 'minecraft:oak_log' 1"));
        // With no preset index the item is still added, as its later deletion succeeds.
        console("/quickslot_config furnace item_add 'minecraft:beef'");
        assertEquals(List.of("[OK] Removed minecraft:beef from furnace list."), console("/quickslot_config furnace item_delete 'minecraft:beef'"));
        assertEquals(List.of("[OK] Added to Furnace - Blacklist: minecraft:stick"), console("/quickslot_config furnace blacklist add minecraft:stick"));
        for (String option : List.of("enable false", "default_order 1", "whitelist add minecraft:diamond", "hard_blacklist add minecraft:dirt",
                "ingredient_protect add minecraft:raw_iron", "fuel_protect add minecraft:coal", "attempt_replace_ingredient true",
                "attempt_replace_fuel true", "smart_furnaces false", "protect_progress false", "smart_log false")) {
            assertTrue(console("/quickslot_config furnace " + option).get(0).startsWith("[OK] "), option);
        }
        assertSurvivesReload("furnace.json", "\"furnace_enabled\": false", "\"furnace_default_order\": \"fuel,ingredient\"",
                "\"minecraft:oak_log|fuel,ingredient\"", "\"minecraft:diamond\"", "\"minecraft:stick\"", "\"minecraft:dirt\"",
                "\"furnace_attempt_replace_fuel\": true", "\"furnace_smart_furnaces\": false");
        // The two protect lists appear in status only as counts, one item each.
        assertHas(console("/quickslot_status furnace"), "Enabled: false", "Default order: fuel, ingredient", "Smart furnaces: false",
                "Smart log: false", "Protect progress: false", "Attempt replace ingredient: true", "Attempt replace fuel: true",
                "Ingredient protect: 1", "Fuel protect: 1", "  minecraft:oak_log -> fuel > ingredient");
        assertFalse(read("furnace.json").contains("minecraft:beef"));
        // The whitelist listing holds minecraft:oak_log as well as the added diamond, in this
        // order.
        assertEquals(List.of("=== Furnace - Whitelist - Items ===", "  minecraft:diamond", "  minecraft:oak_log"),
                console("/quickslot_config furnace whitelist list"));
        assertHas(console("/quickslot_config furnace hard_blacklist list"), "  minecraft:dirt");
        assertHas(console("/quickslot_config furnace fuel_protect list"), "  minecraft:coal");
    }

    @Test
    void tradingOptionsAndListsAreSetSavedAndShown() throws Exception {
        // Index 2 of left_slot_occupied is move_to_second. Below, right_slot_occupied 1 is stored
        // as do_nothing and emerald_in_left 0 as replace.
        assertEquals(List.of("[OK] left set to 2 (move_to_second)"), console("/quickslot_config trading left_slot_occupied 2"));
        // A delay under 10 is still set, after a warning line.
        assertEquals(List.of("[!] Delay below 10 ticks is not recommended. Use at your own risk.", "[OK] Trading delay set to 5 ticks."),
                console("/quickslot_config trading delay 5"));
        for (String option : List.of("enable false", "auto_sell all", "auto_buy true", "right_slot_occupied 1", "emerald_in_left 0",
                "blacklist_sell add minecraft:wheat", "blacklist_buy remove minecraft:iron_helmet", "pairs_emerald add minecraft:paper")) {
            assertTrue(console("/quickslot_config trading " + option).get(0).startsWith("[OK] "), option);
        }
        assertSurvivesReload("trading.json", "\"enabled\": false", "\"left_slot_occupied\": \"move_to_second\"",
                "\"right_slot_occupied\": \"do_nothing\"", "\"emerald_in_left_behavior\": \"replace\"", "\"auto_trade_sell_mode\": \"all\"",
                "\"auto_trade_buy\": true", "\"auto_trade_delay_ticks\": 5", "\"minecraft:wheat\"", "\"minecraft:paper\"");
        assertHas(console("/quickslot_status trading"), "Enabled (module): false", "Left slot occupied: move_to_second",
                "Right slot occupied: do_nothing", "Emerald in left: replace", "Auto sell: all", "Auto buy: true", "Delay ticks: 5",
                "Pairs with emerald: 7", "Auto-sell blacklist: 1");
        // The buy-blacklist listing no longer holds the removed iron helmet.
        assertFalse(console("/quickslot_status trading blacklist_buy").contains("  minecraft:iron_helmet"));
        assertHas(console("/quickslot_config trading blacklist_sell list"), "  minecraft:wheat");
    }

    @Test
    void othersOptionsAndListsAreSetAndSaved() throws Exception {
        assertEquals(List.of("[OK] secondary_item priority set to only_empty"), console("/quickslot_config others secondary_item priority only_empty"));
        assertEquals(List.of("[OK] Added to only_empty: minecraft:stick"), console("/quickslot_config others secondary_item list only_empty add minecraft:stick"));
        for (String option : List.of("smart_stonecutter false", "smart_enchanting_table false", "smart_shield enable false",
                "smart_shield priority 0", "smart_armor enable false", "smart_armor priority 5", "secondary_item enable false",
                "secondary_item list replace_shield remove minecraft:totem_of_undying")) {
            assertTrue(console("/quickslot_config others " + option).get(0).startsWith("[OK] "), option);
        }
        // Removing the totem leaves replace_shield empty, stored as [].
        assertSurvivesReload("others.json", "\"smart_stonecutter\": false", "\"smart_enchanting_table\": false",
                "\"smart_shield_enabled\": false", "\"smart_shield_priority\": 0", "\"smart_armor_enabled\": false",
                "\"smart_armor_priority\": 5", "\"secondary_item_enabled\": false", "\"secondary_item_priority\": \"only_empty\"",
                "\"minecraft:stick\"", "\"secondary_replace_shield\": []");
        // The only_empty listing holds minecraft:torch beside the added stick.
        assertEquals(List.of("=== Secondary - Only Empty ===", "  minecraft:stick", "  minecraft:torch"),
                console("/quickslot_config others secondary_item list only_empty list"));
    }

    @Test
    void badInputIsRefusedAndNothingIsSaved() throws Exception {
        Map<String, String> before = files();
        assertEquals(List.of("[ERROR] Use strict, flexible or disabled."), console("/quickslot_config brewing smart_ingredient sometimes"));
        // Brewing order indices run 0-5 and furnace ones 0-1; item_add refuses preset 7 for
        // brewing and 2 for furnace.
        assertEquals("[ERROR] Invalid index: 6. Valid: 0-5", console("/quickslot_config brewing default_order 6").get(0));
        assertEquals(List.of("[ERROR] Invalid preset index: 7"), console("/quickslot_config brewing item_add 'minecraft:sugar' 7"));
        // Sugar is no brewing entry by default, so deleting it fails.
        assertEquals(List.of("[ERROR] Item not found: minecraft:sugar"), console("/quickslot_config brewing item_delete 'minecraft:sugar'"));
        assertEquals("[ERROR] Invalid index: 2. Valid: 0-1", console("/quickslot_config furnace default_order 2").get(0));
        assertEquals(List.of("[ERROR] Invalid preset index: 2"), console("/quickslot_config furnace item_add 'minecraft:beef' 2"));
        // as in the game, an id with its colon must be quoted
        assertTrue(console("/quickslot_config furnace item_add minecraft:oak_log 1").get(0).startsWith("Incorrect argument for command"));
        assertEquals(List.of("[ERROR] Item not found: minecraft:beef"), console("/quickslot_config furnace item_delete 'minecraft:beef'"));
        // Book is already one of the default emerald pairs.
        assertEquals(List.of("[ERROR] Already present or invalid: minecraft:book"), console("/quickslot_config trading pairs_emerald add minecraft:book"));
        assertEquals(List.of("[ERROR] Not found: minecraft:dirt"), console("/quickslot_config trading blacklist_sell remove minecraft:dirt"));
        // Unlike smart_ingredient, this value must be given in lowercase.
        assertEquals(List.of("[ERROR] Use only_empty or replace_shield"), console("/quickslot_config others secondary_item priority Only_Empty"));
        // left_slot_occupied takes 0-2 and delay at least 1. The command parser checks these
        // bounds and answers with its own messages, as it does for a value that is no boolean.
        assertTrue(console("/quickslot_config trading left_slot_occupied 3").get(0).startsWith("Integer must not be more than 2, found 3"));
        assertTrue(console("/quickslot_config trading delay 0").get(0).startsWith("Integer must not be less than 1, found 0"));
        assertTrue(console("/quickslot_config brewing smart_fuel maybe").get(0).startsWith("Invalid boolean"));
        // No refused command may have written any file.
        assertEquals(before, files());
    }

    @Test
    void configReloadAndRegenerateNeedAnOperator() {
        // The second argument places Guest at 0 and Op at 2.
        ServerPlayer guest = TestHost.server.placeNewPlayer("Guest", 0);
        ServerPlayer op = TestHost.server.placeNewPlayer("Op", 2);
        for (String command : List.of("/quickslot_config", "/quickslot_reload", "/quickslot_regenerate")) {
            // For the guest the three commands do not exist at all, and the parser answers as for
            // an unknown command.
            assertTrue(as(guest, command).get(0).startsWith("Unknown or incomplete command"), command);
            // The operator and the console reach them and get a real reply, even with no
            // arguments.
            assertNotEquals(List.of(), as(op, command), command);
            assertFalse(as(op, command).get(0).startsWith("Unknown"), command);
            assertFalse(console(command).get(0).startsWith("Unknown"), command);
        }
        // Status needs no operator.
        assertEquals("=== Quick Slot Priority - Status ===", as(guest, "/quickslot_status").get(0));
    }
}
