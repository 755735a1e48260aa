/*
 * Keeps every mod setting in static fields, loads them from four JSON module files under
 * config/quickslotpriority/, and writes them back. load() first resets each field to its default.
 * It then does one of three things: migrates the legacy single file, writes fresh defaults and
 * reads them back, or merges the module files into one JSON tree and applies the keys it knows.
 * save() rebuilds all four files from the fields and adds underscore-prefixed documentation keys.
 * Most getters call load() on first use through the shared loaded flag, while setters change
 * memory only until save() runs. Item checks turn a stack into its registry id string and look
 * that up in the sets and maps.
 */
package com.elrolor.quickslotpriority;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SlotPriorityConfig
 *
 * Manages all QuickSlotPriority configuration, split across files under
 * {@code config/quickslotpriority/}:
 * <ul>
 *   <li>{@code brewing.json} — brewing stand slot mapping</li>
 *   <li>{@code furnace.json} — furnace / blast furnace / smoker slot ordering + rules</li>
 *   <li>{@code trading.json} — merchant QuickMove behavior + auto-trade</li>
 *   <li>{@code others.json} — stonecutter, enchanting table, shield, armor, secondary hand</li>
 * </ul>
 *
 * First run: migrates from the legacy {@code config/quickslot_priority.json} if present,
 * otherwise creates default per-module files. Keys starting with {@code _} are
 * documentation only and are never parsed.
 *
 * Accessors call {@link #load()} lazily.
 */
public class SlotPriorityConfig {

    /**
     * Shared by every method. debug() also writes through it at info level rather than at debug
     * level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("quickslotpriority");
    /**
     * Resolved against config/ itself, not the module directory. It is read only when none of the
     * four module files exist, and getConfigFilePaths() lists it only while it is still on disk.
     */
    private static final String LEGACY_CONFIG_FILE = "quickslot_priority.json";
    private static final String CONFIG_DIR_NAME = "quickslotpriority";
    private static final String BREWING_FILE = "brewing.json";
    private static final String FURNACE_FILE = "furnace.json";
    private static final String TRADING_FILE = "trading.json";
    private static final String OTHERS_FILE = "others.json";

    // ── Brewing config ────────────────────────────────────────────────────────
    private static boolean brewingEnabled = true;
    /**
     * Fallback order for items with no brewingItemOrders entry. It is always replaced as a whole
     * list, never edited in place. load() and setBrewingDefaultOrder() only assign a non-empty
     * list, so it never becomes empty.
     */
    private static List<String> brewingDefaultOrder = List.of("potion", "ingredient", "fuel");
    /**
     * Keys are registry id strings such as "minecraft:blaze_powder". A value can be an empty list
     * when the entry had nothing valid after the pipe, and save() writes that back as "id|".
     */
    private static final Map<String, List<String>> brewingItemOrders = new HashMap<>();

    private static boolean brewingSmartFuel = true;
    /**
     * load() clamps negative values from the file to zero.
     */
    private static int brewingSmartFuelThreshold = 0;
    /**
     * setBrewingSmartIngredient() only accepts strict, flexible or disabled, but load() stores
     * whatever string the file holds.
     */
    private static String brewingSmartIngredient = "flexible";
    private static boolean brewingSmartAmount = true;
    private static String brewingSmartDust = "flexible";
    private static boolean brewingAutoBottle = true;
    private static boolean brewingAutoDestil = true;
    private static boolean brewingReplaceIngredient = false;
    private static boolean brewingReplacePotion = false;
    private static boolean brewingSaveProgress = true;

    // ── Furnace config ────────────────────────────────────────────────────────
    private static boolean furnaceEnabled = true;
    /**
     * Same never-empty rule as the brewing default order, but only "ingredient" and "fuel" are
     * accepted.
     */
    private static List<String> furnaceDefaultOrder = List.of("ingredient", "fuel");
    /**
     * Each key added from furnace_items or through addFurnaceItem() is also added to
     * furnaceWhitelist. A furnace_whitelist entry adds a key here only when it carries a non-empty
     * order.
     */
    private static final Map<String, List<String>> furnaceItemOrders = new HashMap<>();
    /**
     * When saving, ordered ids in this set are written as "id|order" under furnace_whitelist and
     * left out of furnace_items, so each ordered item appears in the file once.
     */
    private static final Set<String> furnaceWhitelist = new HashSet<>();
    private static final Set<String> furnaceBlacklist = new HashSet<>();
    /**
     * Filled only from furnace_hard_blacklist or the add methods. Nothing seeds it with defaults.
     */
    private static final Set<String> furnaceHardBlacklist = new HashSet<>();
    private static boolean furnaceAttemptReplaceIngredient = false;
    private static boolean furnaceAttemptReplaceFuel = false;
    /**
     * Plain id sets read by readStringSet(), so they only ever hold trimmed, non-empty ids that do
     * not start with an underscore.
     */
    private static final Set<String> furnaceIngredientProtect = new HashSet<>();
    private static final Set<String> furnaceFuelProtect = new HashSet<>();

    // Logic Modules
    private static boolean furnaceSmartFurnaces = true;
    private static boolean furnaceSmartLog = true;
    private static boolean furnaceProtectProgress = true;

    // ── Merchant config ───────────────────────────────────────────────────────
    private static boolean merchantEnabled = true;
    /**
     * All four merchant sets are top-level arrays in trading.json, not members of the
     * merchant_behavior object.
     */
    private static final Set<String> merchantWhitelist          = new HashSet<>();
    private static final Set<String> merchantPairsWithEmerald   = new HashSet<>();
    private static final Set<String> merchantAutoSellBlacklist  = new HashSet<>();
    private static final Set<String> merchantAutoBuyBlacklist   = new HashSet<>();

    /**
     * These four strings are stored unchecked, both by load() and by their setters. The allowed
     * words appear only in the documentation keys that save() writes.
     */
    private static String merchantLeftSlotOccupied = "replace";
    private static String merchantRightSlotOccupied = "do_nothing";
    private static String merchantEmeraldInLeftBehavior = "move_to_second_or_do_nothing";
    private static String merchantWhenInventoryFull = "drop";
    /** off | stock | same | all */
    private static String merchantAutoTradeSellMode = "stock";
    private static boolean merchantAutoTradeBuy = false;
    /**
     * load() only raises values below 1 to 1, while setMerchantAutoTradeDelayTicks() clamps to
     * 1..200. For example, 0 in the file becomes 1, and 500 stays 500 when loaded but becomes 200
     * through the setter.
     */
    private static int merchantAutoTradeDelayTicks = 20;

    // ── Others (stonecutter, enchanting, shield, secondary) ───────────────────
    private static boolean smartStonecutter = true;
    /**
     * Flags for the "others" module. load() resets them and writeDefaultAll() assigns the same
     * values again.
     */
    private static boolean smartEnchantingTable = true;
    private static boolean smartShieldEnabled = true;
    /** 0 = enchantment first, 1 = durability first */
    private static int smartShieldPriority = 1;
    /**
     * The armor ordering code in smartArmorPriority is kept within 0..5 both by load() and by its
     * setter.
     */
    private static boolean smartArmorEnabled = true;
    /** 0=T enchant durability, 1=T durability enchant, 2=enchant T durability,
     *  3=enchant durability T, 4=durability T enchant, 5=durability enchant T */
    private static int smartArmorPriority = 0;
    private static boolean secondaryItemEnabled = true;
    /** only_empty | replace_shield */
    private static String secondaryItemPriority = "replace_shield";
    /**
     * Reset to hold "minecraft:torch" on every load(). A secondary_only_empty array in the file
     * replaces that default.
     */
    private static final Set<String> secondaryOnlyEmpty = new HashSet<>();
    /**
     * Reset to hold "minecraft:totem_of_undying" on every load(). A secondary_replace_shield array
     * in the file replaces that default.
     */
    private static final Set<String> secondaryReplaceShield = new HashSet<>();

    /**
     * Set to true at the end of every load() path, including failures. A broken file therefore
     * does not make each getter retry; only an explicit load() call reads the files again.
     */
    private static boolean loaded = false;

    // ── Debug logging ─────────────────────────────────────────────────────────
    private static boolean debugLogging = false;

    /** Debug-level helper — only logs when debug_logging is enabled. */
    private static void debug(String msg) {
        // Uses info level, so the messages appear without changing the logger configuration. The
        // flag is set only from the debug_logging key.
        if (debugLogging) LOGGER.info("[QuickSlot] {}", msg);
    }

    // Enum representing the current load status.
    public enum LoadStatus { OK, CREATED, ERROR }

    /**
     * Read through getLastStatus() without triggering a load. CREATED is reported only after a
     * fresh install wrote the default files.
     */
    private static LoadStatus lastStatus = LoadStatus.OK;

    // Merged JSON object of all loaded config files.
    private static JsonObject loadedRoot = null;

    // ── Accessors ─────────────────────────────────────────────────────────────

    /** Returns {@code config/quickslotpriority/} */
    public static Path getConfigDir() {
        // A relative path, so it resolves against the process working directory.
        return Paths.get("config").resolve(CONFIG_DIR_NAME);
    }

    /** The four module files under {@link #getConfigDir()}, and the legacy file when present. */
    public static List<Path> getConfigFilePaths() {
        // The four module paths are listed whether or not the files exist yet. The list is a
        // mutable copy so the legacy path can be appended.
        List<Path> paths = new ArrayList<>(List.of(getConfigDir().resolve(BREWING_FILE), getConfigDir().resolve(FURNACE_FILE),
                getConfigDir().resolve(TRADING_FILE), getConfigDir().resolve(OTHERS_FILE)));
        Path legacy = Paths.get("config").resolve(LEGACY_CONFIG_FILE);
        // The legacy path is added only while the file still exists, because a completed migration
        // leaves it on disk next to the module files.
        if (legacy.toFile().exists()) paths.add(legacy);
        return paths;
    }

    /** @deprecated points at the trading module file */
    @Deprecated
    public static Path getConfigPath() {
        // Kept for callers that expect a single file; it returns the trading module file only.
        return getConfigDir().resolve(TRADING_FILE);
    }

    // ── Brewing Getters / Setters ─────────────────────────────────────────────

    public static boolean isBrewingEnabled() {
        // Lazy loading: the first getter call loads every module, not just brewing.
        if (!loaded) load();
        return brewingEnabled;
    }
    /**
     * Changes memory only. If load() has not run yet, the first getter's load() resets this value,
     * and save() is needed for it to survive a restart.
     */
    public static void setBrewingEnabled(boolean v) { brewingEnabled = v; }

    // ── Furnace Getters / Setters ─────────────────────────────────────────────

    public static boolean isFurnaceEnabled() {
        if (!loaded) load();
        return furnaceEnabled;
    }
    /**
     * Same memory-only rule as the other setters: nothing is written until save().
     */
    public static void setFurnaceEnabled(boolean v) { furnaceEnabled = v; }

    // ── Merchant Getters ──────────────────────────────────────────────────────

    public static boolean isMerchantEnabled() {
        if (!loaded) load();
        // Comes from merchant_behavior.enabled, not from a top-level key.
        return merchantEnabled;
    }

    public static void setMerchantEnabled(boolean v) { merchantEnabled = v; }

    // ── Load ──────────────────────────────────────────────────────────────────

    /**
     * Loads all module configs. Migrates legacy file if needed.
     */
    public static synchronized void load() {
        // Each exception thrown inside is caught below, so load() itself never throws.
        try {
            Path baseConfig = Paths.get("config");
            // Creates config/ before any file access so the later mkdirs and writes have a parent
            // directory.
            if (!baseConfig.toFile().exists()) baseConfig.toFile().mkdirs();

            Path modDir = getConfigDir();
            File brewingFile = modDir.resolve(BREWING_FILE).toFile();
            File furnaceFile = modDir.resolve(FURNACE_FILE).toFile();
            File tradingFile = modDir.resolve(TRADING_FILE).toFile();
            File othersFile = modDir.resolve(OTHERS_FILE).toFile();
            File legacyFile = baseConfig.resolve(LEGACY_CONFIG_FILE).toFile();

            // Every field returns to its default before anything is read. A key missing from the
            // files then means "default" rather than "keep the last value", and the sets must be
            // cleared because the readers only add to them.
            brewingEnabled = true;
            furnaceEnabled = true;
            brewingDefaultOrder = List.of("potion", "ingredient", "fuel");
            furnaceDefaultOrder = List.of("ingredient", "fuel");
            brewingItemOrders.clear();
            furnaceItemOrders.clear();
            furnaceWhitelist.clear();
            furnaceBlacklist.clear();
            furnaceHardBlacklist.clear();
            furnaceAttemptReplaceIngredient = false;
            furnaceAttemptReplaceFuel = false;
            furnaceIngredientProtect.clear();
            furnaceFuelProtect.clear();
            furnaceSmartFurnaces = true;
            furnaceSmartLog = true;
            furnaceProtectProgress = true;
            brewingSmartFuel = true;
            brewingSmartFuelThreshold = 0;
            brewingSmartIngredient = "flexible";
            brewingSmartAmount = true;
            brewingSmartDust = "flexible";
            brewingAutoBottle = true;
            brewingAutoDestil = true;
            brewingReplaceIngredient = false;
            brewingReplacePotion = false;
            brewingSaveProgress = true;
            merchantEnabled = true;
            merchantWhitelist.clear();
            merchantPairsWithEmerald.clear();
            merchantAutoSellBlacklist.clear();
            merchantAutoBuyBlacklist.clear();
            merchantLeftSlotOccupied = "replace";
            merchantRightSlotOccupied = "do_nothing";
            merchantEmeraldInLeftBehavior = "move_to_second_or_do_nothing";
            merchantWhenInventoryFull = "drop";
            merchantAutoTradeSellMode = "stock";
            merchantAutoTradeBuy = false;
            merchantAutoTradeDelayTicks = 20;
            smartStonecutter = true;
            smartEnchantingTable = true;
            smartShieldEnabled = true;
            smartShieldPriority = 1;
            smartArmorEnabled = true;
            smartArmorPriority = 0;
            secondaryItemEnabled = true;
            secondaryItemPriority = "replace_shield";
            secondaryOnlyEmpty.clear();
            secondaryReplaceShield.clear();
            // Default offhand item lists
            secondaryOnlyEmpty.add("minecraft:torch");
            secondaryReplaceShield.add("minecraft:totem_of_undying");

            // ── Fresh install: writeDefaultAll writes all 4 files, then we read them back ──
            if (!brewingFile.exists() && !furnaceFile.exists()
                    && !tradingFile.exists() && !othersFile.exists()) {
                // Migrate from older single-file name if present
                if (legacyFile.exists()) {
                    // Migration runs only when none of the four module files exist. A partial set
                    // of module files skips it and loads what is there.
                    LOGGER.info("[QuickSlot] Migrating legacy config to {}", modDir);
                    try (FileReader reader = new FileReader(legacyFile)) {
                        JsonElement root = JsonParser.parseReader(reader);
                        // A legacy root that is not a JSON object falls through to the
                        // fresh-install defaults below, and the legacy file stays untouched.
                        if (root.isJsonObject()) {
                            applyConfigObject(root.getAsJsonObject());
                            // Keeps the legacy tree as loadedRoot, and save() then replaces it
                            // with the merged tree it writes. Unlike the module-file path, the
                            // default merchant lists are not seeded here; a later load() seeds
                            // them if they are still empty.
                            loadedRoot = root.getAsJsonObject();
                            loaded = true;
                            lastStatus = LoadStatus.OK;
                            // The legacy values stay in memory even when the split fails; only the
                            // status turns to ERROR. loaded was already set, so getters will not
                            // retry.
                            if (!save()) lastStatus = LoadStatus.ERROR; // split into module files
                            LOGGER.info("[QuickSlot] Migration complete");
                            return;
                        }
                    }
                }
                // Fresh install — write defaults
                if (!modDir.toFile().exists()) modDir.toFile().mkdirs();
                // Fills the per-item and list defaults in memory and calls save(). Failures there
                // are only logged, so the existence check that follows decides the outcome.
                writeDefaultAll();
                // A file that could not be written fails the load (ERROR, defaults in memory);
                // re-entering load() with no files would take this branch again without end.
                if (!brewingFile.exists() || !furnaceFile.exists() || !tradingFile.exists() || !othersFile.exists()) {
                    // Caught by the outer handler, which marks ERROR and loaded. The defaults
                    // writeDefaultAll() placed in memory remain in use.
                    throw new IOException("Could not write the default configs under " + modDir.toAbsolutePath());
                }
                lastStatus = LoadStatus.CREATED;
                loaded = true;
                LOGGER.info("[QuickSlot] Default configs created under {}",
                        modDir.toAbsolutePath());
                // Re-enter load() so applyConfigObject runs on the data we just wrote. That pass
                // reports OK, so the status is set back to CREATED for the first-start notice.
                load();
                // The inner pass finds all four files and takes the merge branch, so the recursion
                // stops after one level. Example: an inner OK becomes CREATED here, while an inner
                // ERROR stays ERROR.
                if (lastStatus == LoadStatus.OK) lastStatus = LoadStatus.CREATED;
                return;
            }

            // ── Load from existing module files ──────────────────────────────
            if (!modDir.toFile().exists()) modDir.toFile().mkdirs();
            // Merge all module files into one tree for unified loadedRoot
            JsonObject merged = new JsonObject();
            // Files are merged in a fixed order and later files overwrite equal top-level keys.
            // For example, "_module" occurs in all four files, so others.json wins. Nested objects
            // such as merchant_behavior are replaced whole, not merged.
            if (brewingFile.exists()) mergeFileInto(merged, brewingFile);
            if (furnaceFile.exists()) mergeFileInto(merged, furnaceFile);
            if (tradingFile.exists()) mergeFileInto(merged, tradingFile);
            if (othersFile.exists()) mergeFileInto(merged, othersFile);
            loadedRoot = merged;
            // Runs on the merged tree, so the file a key came from does not matter to
            // applyConfigObject().
            applyConfigObject(merged);

            // Seed default lists when they are empty
            if (merchantPairsWithEmerald.isEmpty()) seedDefaultPairsWithEmerald();
            // Seeding happens on every load, so an empty array in trading.json cannot keep these
            // two lists empty; the defaults return on each load. The auto-sell blacklist gets no
            // such seeding.
            if (merchantAutoBuyBlacklist.isEmpty()) seedDefaultAutoBuyBlacklist();

            // Reached only when applyConfigObject() finished. A file that could not be parsed was
            // skipped inside mergeFileInto() and does not change this status.
            lastStatus = LoadStatus.OK;
            loaded = true;
            LOGGER.info("[QuickSlot] Config loaded: {} brewing items, {} furnace items",
                    brewingItemOrders.size(), furnaceItemOrders.size());
        } catch (Exception e) {
            // Fields applied before the failing key keep their new values, and the rest keep their
            // defaults. For example, a JSON object where brewing_enabled expects a boolean throws
            // right away and leaves every later key at its default.
            lastStatus = LoadStatus.ERROR;
            loaded = true;
            LOGGER.error("[QuickSlot] Error loading config", e);
        }
    }

    /** Reads a JSON file and copies all keys into {@code target}. */
    private static void mergeFileInto(JsonObject target, File file) {
        // FileReader uses the platform default charset, the same one writeJson() uses when
        // writing.
        try (FileReader reader = new FileReader(file)) {
            JsonElement root = JsonParser.parseReader(reader);
            // A root that parses but is not an object, such as a top-level array, is skipped
            // without a warning or a backup.
            if (!root.isJsonObject()) return;
            JsonObject obj = root.getAsJsonObject();
            for (String key : obj.keySet()) {
                // add() replaces an existing key, which gives the last-file-wins rule that load()
                // relies on.
                target.add(key, obj.get(key));
            }
        } catch (Exception e) {
            // Covers read errors as well as JSON syntax errors. The failure does not reach load(),
            // so the load still ends OK without this file's keys.
            LOGGER.warn("[QuickSlot] Could not read {}", file.getName(), e);
            // The next save() rewrites this file from the running values, so what the user wrote
            // is kept beside it first.
            try {
                // For brewing.json the copy is brewing.json.bak. REPLACE_EXISTING means only the
                // latest unreadable version is kept. Errors while copying are ignored.
                Files.copy(file.toPath(), file.toPath().resolveSibling(file.getName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) { }
        }
    }

    /** Applies all known keys from a merged JSON object to runtime state. */
    private static void applyConfigObject(JsonObject obj) {
        // Debug logging
        if (obj.has("debug_logging")) {
            // Unlike most keys, a bad value here is swallowed, so it cannot abort the rest of the
            // config.
            try { debugLogging = obj.get("debug_logging").getAsBoolean(); } catch (Exception ignored) {}
        }

        // Brewing
        if (obj.has("brewing_enabled")) brewingEnabled = obj.get("brewing_enabled").getAsBoolean();
        // Example: " potion , fuel, bogus" trims to [potion, fuel]. A string with only "bogus"
        // yields an empty list and keeps the current order. Duplicate names such as "fuel,fuel"
        // are kept as given.
        if (obj.has("brewing_default_order")) {
            String raw = obj.get("brewing_default_order").getAsString();
            List<String> order = new ArrayList<>();
            for (String s : raw.split(",")) {
                s = s.trim();
                if (isValidBrewingSlot(s)) order.add(s);
            }
            if (!order.isEmpty()) brewingDefaultOrder = order;
        }
        // Only the pipe form is read here, and entries with no pipe are skipped.
        // "minecraft:blaze_powder|ingredient,fuel" maps that id to [ingredient, fuel], and
        // "minecraft:potion|" maps it to an empty list. There is no per-entry try, so a JSON
        // object element makes getAsString() throw and aborts the rest of applyConfigObject().
        if (obj.has("brewing_items") && obj.get("brewing_items").isJsonArray()) {
            for (JsonElement el : obj.getAsJsonArray("brewing_items")) {
                String entry = el.getAsString();
                int pipe = entry.indexOf('|');
                if (pipe < 0) continue;
                String itemId = entry.substring(0, pipe).trim();
                String orderStr = entry.substring(pipe + 1).trim();
                List<String> order = new ArrayList<>();
                if (!orderStr.isEmpty()) {
                    for (String s : orderStr.split(",")) {
                        s = s.trim();
                        if (isValidBrewingSlot(s)) order.add(s);
                    }
                }
                // put() overwrites, so when an id appears twice the later entry's order wins.
                brewingItemOrders.put(itemId, order);
            }
        }
        // Plain boolean read; a non-primitive value throws and ends the pass, like the other
        // unguarded reads.
        if (obj.has("furnace_enabled")) furnaceEnabled = obj.get("furnace_enabled").getAsBoolean();
        // Same parse as the brewing default order, but with only the two furnace slot names
        // allowed.
        if (obj.has("furnace_default_order")) {
            String raw = obj.get("furnace_default_order").getAsString();
            List<String> order = new ArrayList<>();
            for (String s : raw.split(",")) {
                s = s.trim();
                if (isValidFurnaceSlot(s)) order.add(s);
            }
            if (!order.isEmpty()) furnaceDefaultOrder = order;
        }
        // Accepts both "id|order" and "id[order]" through parseItemOrderEntry(). Each entry is
        // wrapped in its own try, so one bad element is skipped rather than ending the pass.
        if (obj.has("furnace_items") && obj.get("furnace_items").isJsonArray()) {
            for (JsonElement el : obj.getAsJsonArray("furnace_items")) {
                try {
                    String entry = el.getAsString().trim();
                    if (entry.isEmpty()) continue;
                    String[] parsed = parseItemOrderEntry(entry);
                    String itemId = parsed[0];
                    String orderStr = parsed[1];
                    // Guards entries such as "|fuel" or "[fuel]", where nothing comes before the
                    // separator.
                    if (itemId.isEmpty()) continue;
                    List<String> order = parseFurnaceOrderList(orderStr);
                    // Stores the order even when it is empty and always whitelists the id. This is
                    // the same pairing addFurnaceItem() keeps.
                    furnaceItemOrders.put(itemId, order);
                    furnaceWhitelist.add(itemId);
                } catch (Exception ignored) { }
            }
        }
        // Furnace whitelist — same entry format as furnace_items (empty order = default)
        if (obj.has("furnace_whitelist") && obj.get("furnace_whitelist").isJsonArray()) {
            // Read after furnace_items. A bare id here therefore keeps an order that furnace_items
            // set for it in the same pass. Example: furnace_items "x|fuel" plus whitelist "x"
            // keeps [fuel].
            for (JsonElement el : obj.getAsJsonArray("furnace_whitelist")) {
                try {
                    String entry = el.getAsString().trim();
                    if (entry.isEmpty()) continue;
                    String[] parsed = parseItemOrderEntry(entry);
                    String itemId = parsed[0];
                    String orderStr = parsed[1];
                    if (itemId.isEmpty()) continue;
                    furnaceWhitelist.add(itemId);
                    List<String> order = parseFurnaceOrderList(orderStr);
                    // A whitelist entry without a valid order never replaces an existing order
                    // with an empty one.
                    if (!order.isEmpty()) furnaceItemOrders.put(itemId, order);
                } catch (Exception ignored) { }
            }
        }
        // readStringSet() only adds, which relies on load() having cleared these sets first.
        readStringSet(obj, "furnace_blacklist", furnaceBlacklist);
        readStringSet(obj, "furnace_hard_blacklist", furnaceHardBlacklist);
        if (obj.has("furnace_attempt_replace_ingredient")) furnaceAttemptReplaceIngredient = obj.get("furnace_attempt_replace_ingredient").getAsBoolean();
        if (obj.has("furnace_attempt_replace_fuel")) furnaceAttemptReplaceFuel = obj.get("furnace_attempt_replace_fuel").getAsBoolean();
        readStringSet(obj, "furnace_ingredient_protect", furnaceIngredientProtect);
        readStringSet(obj, "furnace_fuel_protect", furnaceFuelProtect);
        if (obj.has("furnace_smart_furnaces")) furnaceSmartFurnaces = obj.get("furnace_smart_furnaces").getAsBoolean();
        if (obj.has("furnace_smart_log")) furnaceSmartLog = obj.get("furnace_smart_log").getAsBoolean();
        if (obj.has("furnace_protect_progress")) furnaceProtectProgress = obj.get("furnace_protect_progress").getAsBoolean();
        if (obj.has("brewing_smart_fuel")) brewingSmartFuel = obj.get("brewing_smart_fuel").getAsBoolean();
        // Clamped at zero, so -5 in the file is stored as 0.
        if (obj.has("brewing_smart_fuel_threshold")) brewingSmartFuelThreshold = Math.max(0, obj.get("brewing_smart_fuel_threshold").getAsInt());
        // No check against the allowed words here, unlike setBrewingSmartIngredient().
        if (obj.has("brewing_smart_ingredient")) brewingSmartIngredient = obj.get("brewing_smart_ingredient").getAsString();
        if (obj.has("brewing_smart_amount")) brewingSmartAmount = obj.get("brewing_smart_amount").getAsBoolean();
        // Stored as given, with no check on the value.
        if (obj.has("brewing_smart_dust")) brewingSmartDust = obj.get("brewing_smart_dust").getAsString();
        if (obj.has("brewing_auto_bottle")) brewingAutoBottle = obj.get("brewing_auto_bottle").getAsBoolean();
        if (obj.has("brewing_auto_destil")) brewingAutoDestil = obj.get("brewing_auto_destil").getAsBoolean();
        if (obj.has("brewing_replace_ingredient")) brewingReplaceIngredient = obj.get("brewing_replace_ingredient").getAsBoolean();
        if (obj.has("brewing_replace_potion")) brewingReplacePotion = obj.get("brewing_replace_potion").getAsBoolean();
        if (obj.has("brewing_save_progress")) brewingSaveProgress = obj.get("brewing_save_progress").getAsBoolean();

        // Merchant
        if (obj.has("merchant_behavior") && obj.get("merchant_behavior").isJsonObject()) {
            // The merchant settings live in one nested object. If it is missing or is not an
            // object, every merchant_behavior field keeps its default, including sell mode
            // "stock".
            JsonObject mb = obj.getAsJsonObject("merchant_behavior");
            if (mb.has("enabled")) merchantEnabled = mb.get("enabled").getAsBoolean();
            if (mb.has("left_slot_occupied")) merchantLeftSlotOccupied = mb.get("left_slot_occupied").getAsString();
            if (mb.has("right_slot_occupied")) merchantRightSlotOccupied = mb.get("right_slot_occupied").getAsString();
            if (mb.has("emerald_in_left_behavior")) merchantEmeraldInLeftBehavior = mb.get("emerald_in_left_behavior").getAsString();
            if (mb.has("when_inventory_full")) merchantWhenInventoryFull = mb.get("when_inventory_full").getAsString();

            // Unknown values such as "sometimes" are ignored and leave the mode at its default
            // "stock".
            if (mb.has("auto_trade_sell_mode")) {
                String m = mb.get("auto_trade_sell_mode").getAsString();
                if ("off".equals(m) || "stock".equals(m) || "same".equals(m) || "all".equals(m)) {
                    merchantAutoTradeSellMode = m;
                }
            } else {
                // Older configs: migrate booleans
                boolean legacySell = mb.has("auto_trade_sell") && mb.get("auto_trade_sell").getAsBoolean();
                String legacyAll = mb.has("auto_trade_sell_all_mode") ? mb.get("auto_trade_sell_all_mode").getAsString() : "off";
                if ("same".equals(legacyAll) || "all".equals(legacyAll)) {
                    merchantAutoTradeSellMode = legacyAll;
                } else if (legacySell) {
                    merchantAutoTradeSellMode = "stock";
                } else {
                    merchantAutoTradeSellMode = "off";
                }
            }

            if (mb.has("auto_trade_buy")) merchantAutoTradeBuy = mb.get("auto_trade_buy").getAsBoolean();
            // Only a lower bound is applied here: 0 or negative becomes 1. The 200 ceiling exists
            // only in the setter.
            if (mb.has("auto_trade_delay_ticks"))
                merchantAutoTradeDelayTicks = Math.max(1, mb.get("auto_trade_delay_ticks").getAsInt());
        }
        // Read from the top level of the merged tree, where save() writes them next to
        // merchant_behavior.
        readStringSet(obj, "merchant_whitelist", merchantWhitelist);
        readStringSet(obj, "merchant_pairs_with_emerald", merchantPairsWithEmerald);
        readStringSet(obj, "merchant_auto_sell_blacklist", merchantAutoSellBlacklist);
        readStringSet(obj, "merchant_auto_buy_blacklist", merchantAutoBuyBlacklist);

        // Others
        if (obj.has("smart_stonecutter")) smartStonecutter = obj.get("smart_stonecutter").getAsBoolean();
        if (obj.has("smart_enchanting_table")) smartEnchantingTable = obj.get("smart_enchanting_table").getAsBoolean();
        if (obj.has("smart_shield_enabled")) smartShieldEnabled = obj.get("smart_shield_enabled").getAsBoolean();
        // Clamped into 0..1, so 7 becomes 1 and -2 becomes 0.
        if (obj.has("smart_shield_priority")) smartShieldPriority = Math.max(0, Math.min(1, obj.get("smart_shield_priority").getAsInt()));
        if (obj.has("smart_armor_enabled")) smartArmorEnabled = obj.get("smart_armor_enabled").getAsBoolean();
        // Clamped into 0..5 to match the six orderings listed on the field.
        if (obj.has("smart_armor_priority")) smartArmorPriority = Math.max(0, Math.min(5, obj.get("smart_armor_priority").getAsInt()));
        if (obj.has("secondary_item_enabled")) secondaryItemEnabled = obj.get("secondary_item_enabled").getAsBoolean();
        // Any other string keeps the current value, which after load()'s reset is
        // "replace_shield".
        if (obj.has("secondary_item_priority")) {
            String p = obj.get("secondary_item_priority").getAsString();
            if ("only_empty".equals(p) || "replace_shield".equals(p)) secondaryItemPriority = p;
        }
        // Clearing only when the key holds an array lets an array, even an empty one, replace the
        // torch default. A missing key keeps the default.
        if (obj.has("secondary_only_empty") && obj.get("secondary_only_empty").isJsonArray()) {
            secondaryOnlyEmpty.clear();
            readStringSet(obj, "secondary_only_empty", secondaryOnlyEmpty);
        }
        // Same replace-on-array rule as above, for the totem default.
        if (obj.has("secondary_replace_shield") && obj.get("secondary_replace_shield").isJsonArray()) {
            secondaryReplaceShield.clear();
            readStringSet(obj, "secondary_replace_shield", secondaryReplaceShield);
        }
    }

    // ── Save ──────────────────────────────────────────────────────────────────

    private static void addComment(JsonObject obj, String key, String value) {
        // Writes a plain string property. Every key passed here starts with an underscore, and
        // applyConfigObject() reads none of them, so they only document the file.
        obj.addProperty(key, value);
    }

    /** Writes all module config files. Returns true on success. */
    public static synchronized boolean save() {
        // Writes brewing, furnace, trading and others in that order. The first writeJson() failure
        // jumps to the catch, so files already written keep their new content and later ones keep
        // their old content.
        try {
            Path modDir = getConfigDir();
            // Creates the module directory here too, because save() can be called without load()
            // having run.
            if (!modDir.toFile().exists()) modDir.toFile().mkdirs();

            LOGGER.info("[QuickSlot] Saving module configs to {}", modDir.toAbsolutePath());

            // ── brewing.json ──────────────────────────────────────────────────
            JsonObject brewing = new JsonObject();
            addComment(brewing, "_module", "brewing");
            addComment(brewing, "_info", "Keys starting with underscore are documentation only and have NO effect.");
            addComment(brewing, "_info_slots", "Valid slots: potion (bottom 3), ingredient (top), fuel (blaze powder).");

            // Fields are written directly, so any setter change made since the last load is
            // persisted here.
            brewing.addProperty("brewing_enabled", brewingEnabled);
            addComment(brewing, "_info_default_order", "Fallback order when item is not in brewing_items. Comma-separated slot names.");
            // A list such as [potion, ingredient, fuel] is written as "potion,ingredient,fuel",
            // the same comma form load() splits.
            brewing.addProperty("brewing_default_order", String.join(",", brewingDefaultOrder));
            addComment(brewing, "_info_items", "Per-item order: 'modid:item|slot1,slot2'. Empty order = vanilla for that item.");
            JsonArray brewingItems = new JsonArray();
            // HashMap iteration order, so the order of entries in the file can change between
            // saves.
            for (Map.Entry<String, List<String>> e : brewingItemOrders.entrySet()) {
                // An empty order is written as "id|", which load() reads back as an empty list.
                brewingItems.add(e.getKey() + "|" + String.join(",", e.getValue()));
            }
            brewing.add("brewing_items", brewingItems);

            addComment(brewing, "_info_smart_fuel", "If true, multi-role items only go to fuel when stand has no heat left.");
            brewing.addProperty("brewing_smart_fuel", brewingSmartFuel);
            addComment(brewing, "_info_smart_ingredient", "strict|flexible|disabled — only allow ingredients that produce a non-Mundane/non-Thick result.");
            brewing.addProperty("brewing_smart_ingredient", brewingSmartIngredient);
            addComment(brewing, "_info_smart_amount", "If true, ideally move only 1 item into fuel/ingredient (WIP).");
            brewing.addProperty("brewing_smart_amount", brewingSmartAmount);
            addComment(brewing, "_info_auto_bottle", "After placing a bottle, fill remaining potion slots with matching bottles from inv.");
            brewing.addProperty("brewing_auto_bottle", brewingAutoBottle);
            addComment(brewing, "_info_auto_destil", "Shift-click a bottle out of the stand to also take matching bottles from the other potion slots.");
            brewing.addProperty("brewing_auto_destil", brewingAutoDestil);
            addComment(brewing, "_info_replace", "replace_ingredient / replace_potion: swap occupied slots on quick-move. save_progress: do not replace ingredient mid-brew.");
            brewing.addProperty("brewing_replace_ingredient", brewingReplaceIngredient);
            brewing.addProperty("brewing_replace_potion", brewingReplacePotion);
            brewing.addProperty("brewing_save_progress", brewingSaveProgress);

            // Throws on failure, which skips the other three files and makes save() return false.
            writeJson(modDir.resolve(BREWING_FILE).toFile(), brewing);

            // ── furnace.json ────────────────────────────────────────────────
            JsonObject furnace = new JsonObject();
            addComment(furnace, "_module", "furnace");
            addComment(furnace, "_info", "Keys starting with '_' are documentation only and have NO effect.");
            addComment(furnace, "_info_slots", "Valid slots: ingredient (top), fuel (bottom). Applies to furnace/blast/smoker.");

            furnace.addProperty("furnace_enabled", furnaceEnabled);
            // Joined the same way as the brewing default order.
            furnace.addProperty("furnace_default_order", String.join(",", furnaceDefaultOrder));
            JsonArray furnaceItems = new JsonArray();
            for (Map.Entry<String, List<String>> e : furnaceItemOrders.entrySet()) {
                // Whitelisted ids are written in furnace_whitelist instead, so an ordered
                // whitelisted item is not listed twice.
                if (furnaceWhitelist.contains(e.getKey())) continue;
                furnaceItems.add(e.getKey() + "|" + String.join(",", e.getValue()));
            }
            furnace.add("furnace_items", furnaceItems);

            addComment(furnace, "_info_whitelist", "Always allow into furnace; optional order: modid:item|ingredient,fuel or modid:item[fuel,ingredient].");
            addComment(furnace, "_example_whitelist", "modid:weird_ingot[ingredient,fuel]");
            JsonArray wlArr = new JsonArray();
            // Always writes the pipe form. The bracket form appears only in the example and is
            // accepted only on read.
            for (String id : furnaceWhitelist) {
                List<String> ord = furnaceItemOrders.get(id);
                if (ord != null && !ord.isEmpty()) {
                    // Example: id "minecraft:x" with [fuel, ingredient] is written as
                    // "minecraft:x|fuel,ingredient"; with no order it is written as the bare id.
                    wlArr.add(id + "|" + String.join(",", ord));
                } else {
                    wlArr.add(id);
                }
            }
            furnace.add("furnace_whitelist", wlArr);

            addComment(furnace, "_info_blacklist", "Items ignore mod ordering (vanilla quick-move).");
            addComment(furnace, "_example_blacklist", "modid:another_item");
            // Written in HashSet order; readStringSet() reads the array back into a set, so the
            // order has no effect.
            addStringSet(furnace, "furnace_blacklist", furnaceBlacklist);

            addComment(furnace, "_info_hard_blacklist", "Items never enter furnace slots via this mod.");
            addComment(furnace, "_example_hard_blacklist", "modid:never_in_furnace");
            addStringSet(furnace, "furnace_hard_blacklist", furnaceHardBlacklist);

            furnace.addProperty("furnace_attempt_replace_ingredient", furnaceAttemptReplaceIngredient);
            furnace.addProperty("furnace_attempt_replace_fuel", furnaceAttemptReplaceFuel);
            // The protect sets are written without documentation keys, as plain id arrays.
            addStringSet(furnace, "furnace_ingredient_protect", furnaceIngredientProtect);
            addStringSet(furnace, "furnace_fuel_protect", furnaceFuelProtect);
            addComment(furnace, "_info_smart_furnaces", "Block manual place into ingredient if no cooking recipe.");
            furnace.addProperty("furnace_smart_furnaces", furnaceSmartFurnaces);
            addComment(furnace, "_info_smart_log", "Block quick-move of logs/wood into FUEL slot.");
            furnace.addProperty("furnace_smart_log", furnaceSmartLog);
            addComment(furnace, "_info_protect_progress", "If true, never replace ingredient while cooking is in progress.");
            furnace.addProperty("furnace_protect_progress", furnaceProtectProgress);

            writeJson(modDir.resolve(FURNACE_FILE).toFile(), furnace);

            // ── trading.json ──────────────────────────────────────────────────
            JsonObject trading = new JsonObject();
            addComment(trading, "_module", "trading");
            addComment(trading, "_info", "Keys starting with '_' are documentation only. Sellable items are auto-detected from villager offers.");

            // Rebuilt as the nested object that applyConfigObject() reads the merchant_behavior
            // fields from.
            JsonObject mb = new JsonObject();
            mb.addProperty("enabled", merchantEnabled);
            addComment(mb, "_info_left", "replace | do_nothing | move_to_second");
            mb.addProperty("left_slot_occupied", merchantLeftSlotOccupied);
            addComment(mb, "_info_right", "replace | do_nothing");
            mb.addProperty("right_slot_occupied", merchantRightSlotOccupied);
            addComment(mb, "_info_emerald_left", "replace | do_nothing | move_to_second_and_replace_item | move_to_second_or_do_nothing");
            mb.addProperty("emerald_in_left_behavior", merchantEmeraldInLeftBehavior);
            mb.addProperty("when_inventory_full", merchantWhenInventoryFull);

            addComment(mb, "_info_auto_sell_mode",
                    "off | stock (placed stack only, no refill) | same (continuous same type) | all (any sellable until none left).");
            // Only the string mode is written. Because the legacy boolean keys are never written
            // back, the next load always finds this key and skips the boolean migration.
            mb.addProperty("auto_trade_sell_mode", merchantAutoTradeSellMode);
            mb.addProperty("auto_trade_buy", merchantAutoTradeBuy);
            mb.addProperty("auto_trade_delay_ticks", merchantAutoTradeDelayTicks);
            // The nested object is added to the trading tree only after all its properties have
            // been set.
            trading.add("merchant_behavior", mb);

            addComment(trading, "_info_whitelist", "Items that always attempt to move to the trading slots (override).");
            addStringSet(trading, "merchant_whitelist", merchantWhitelist);

            addComment(trading, "_info_pairs_emerald", "Items that use emerald_in_left behavior when left holds an emerald.");
            addComment(trading, "_example_pairs", "modid:weird_ingot");
            // The current set is written whether it came from the file or from the seed defaults.
            addStringSet(trading, "merchant_pairs_with_emerald", merchantPairsWithEmerald);

            addComment(trading, "_info_auto_sell_blacklist", "Never auto-sell these items.");
            addComment(trading, "_example_sell_bl", "modid:another_item");
            addStringSet(trading, "merchant_auto_sell_blacklist", merchantAutoSellBlacklist);

            addComment(trading, "_info_auto_buy_blacklist", "Never auto-buy these result items.");
            addStringSet(trading, "merchant_auto_buy_blacklist", merchantAutoBuyBlacklist);

            writeJson(modDir.resolve(TRADING_FILE).toFile(), trading);

            // The fourth and last file; it holds the stonecutter, enchanting, shield, armor and
            // offhand settings.
            JsonObject others = new JsonObject();
            addComment(others, "_module", "others");
            addComment(others, "_info", "Extra modules: stonecutter, enchanting table, shield, armor, secondary hand.");

            addComment(others, "_info_smart_stonecutter", "Block manual place into stonecutter input if item has no stonecutter recipe.");
            others.addProperty("smart_stonecutter", smartStonecutter);

            addComment(others, "_info_smart_enchanting", "Block quick-move of non-enchantable items into the enchanting table.");
            others.addProperty("smart_enchanting_table", smartEnchantingTable);

            addComment(others, "_info_smart_shield",
                    "When shift-clicking a shield, maybe replace the one in offhand.");
            others.addProperty("smart_shield_enabled", smartShieldEnabled);
            addComment(others, "_info_smart_shield_priority", "0=prefer enchanted then durability; 1=prefer higher durability then enchanted (default).");
            others.addProperty("smart_shield_priority", smartShieldPriority);

            addComment(others, "_info_smart_armor",
                    "When shift-clicking armor, maybe replace equipped piece. Never moves Binding Curse pieces.");
            others.addProperty("smart_armor_enabled", smartArmorEnabled);
            addComment(others, "_info_smart_armor_priority",
                    "0=tier>enchant>durability; 1=tier>durability>enchant; 2=enchant>tier>durability; "
                    + "3=enchant>durability>tier; 4=durability>tier>enchant; 5=durability>enchant>tier");
            others.addProperty("smart_armor_priority", smartArmorPriority);

            addComment(others, "_info_secondary", "Quick-move listed items into the offhand.");
            others.addProperty("secondary_item_enabled", secondaryItemEnabled);
            addComment(others, "_info_secondary_priority", "only_empty = only when offhand empty; replace_shield = may replace a shield with replace_shield list items.");
            others.addProperty("secondary_item_priority", secondaryItemPriority);
            addComment(others, "_info_secondary_only_empty", "Items that only go to offhand when it is empty.");
            addComment(others, "_example_secondary", "modid:weird_ingot");
            // Written even when it still holds only the torch default, so the default becomes an
            // explicit array in the file.
            addStringSet(others, "secondary_only_empty", secondaryOnlyEmpty);
            addComment(others, "_info_secondary_replace_shield", "Items that may replace a shield in offhand when priority=replace_shield.");
            addStringSet(others, "secondary_replace_shield", secondaryReplaceShield);

            writeJson(modDir.resolve(OTHERS_FILE).toFile(), others);

            // Rebuilt in the same file order load() merges in, with the documentation keys
            // included. Shared keys such as "_info" end up holding the others.json value.
            loadedRoot = new JsonObject();
            for (String k : brewing.keySet()) loadedRoot.add(k, brewing.get(k));
            for (String k : furnace.keySet()) loadedRoot.add(k, furnace.get(k));
            for (String k : trading.keySet()) loadedRoot.add(k, trading.get(k));
            for (String k : others.keySet()) loadedRoot.add(k, others.get(k));
            // Reached only after all four writeJson() calls succeed.
            return true;
        } catch (Exception e) {
            LOGGER.error("[QuickSlot] Error saving config", e);
            return false;
        }
    }

    // ── Defaults (first-run seeds) ────────────────────────────────────────────

    private static void seedDefaultPairsWithEmerald() {
        // Adds without clearing. Callers either clear the set first or call this only when it is
        // empty.
        String[] ids = {
            "minecraft:book", "minecraft:gravel", "minecraft:compass",
            "minecraft:cod", "minecraft:salmon", "minecraft:arrow"
        };
        for (String id : ids) merchantPairsWithEmerald.add(id);
    }

    /**
     * Six merchant ids seeded into the emerald-pair set.
     */
    private static void seedDefaultAutoBuyBlacklist() {
        String[] ids = {
            "minecraft:leather_helmet", "minecraft:leather_chestplate",
            "minecraft:leather_leggings", "minecraft:leather_boots",
            "minecraft:iron_helmet", "minecraft:iron_chestplate",
            "minecraft:iron_leggings", "minecraft:iron_boots",
            "minecraft:chainmail_helmet", "minecraft:chainmail_chestplate",
            "minecraft:chainmail_leggings", "minecraft:chainmail_boots",
            "minecraft:stone_sword", "minecraft:stone_pickaxe",
            "minecraft:stone_axe", "minecraft:stone_shovel", "minecraft:stone_hoe",
            "minecraft:iron_sword", "minecraft:iron_pickaxe",
            "minecraft:iron_axe", "minecraft:iron_shovel", "minecraft:iron_hoe",
            "minecraft:saddle", "minecraft:leather_horse_armor", "minecraft:shield",
            "minecraft:rabbit_stew", "minecraft:map", "minecraft:filled_map",
            "minecraft:globe_banner_pattern", "minecraft:cod_bucket",
            "minecraft:fishing_rod", "minecraft:bow", "minecraft:crossbow",
            "minecraft:clock", "minecraft:compass",
            "minecraft:red_candle", "minecraft:yellow_candle",
            "minecraft:shears", "minecraft:fern",
            "minecraft:short_dry_grass", "minecraft:tall_dry_grass"
        };
        // Adds without clearing, like the emerald-pair seed.
        for (String id : ids) merchantAutoBuyBlacklist.add(id);
    }

    /**
     * Seeds brewing per-item orders, the merchant lists and the "others" settings in memory, then
     * saves. Furnace fields are not touched; they keep the defaults load() set just before the
     * call.
     */
    private static void writeDefaultAll() {
        try {
            // Seed defaults before save()
            brewingItemOrders.clear();
            // Three potion ids get [potion, ingredient], and blaze powder gets [ingredient, fuel].
            // Every other item falls back to the default order.
            brewingItemOrders.put("minecraft:potion", List.of("potion", "ingredient"));
            brewingItemOrders.put("minecraft:splash_potion", List.of("potion", "ingredient"));
            brewingItemOrders.put("minecraft:lingering_potion", List.of("potion", "ingredient"));
            brewingItemOrders.put("minecraft:blaze_powder", List.of("ingredient", "fuel"));

            merchantPairsWithEmerald.clear();
            // The auto-sell blacklist is cleared but not seeded, so a fresh install starts with it
            // empty.
            merchantAutoSellBlacklist.clear();
            merchantAutoBuyBlacklist.clear();
            // Seeded here as well as after loading, because the fresh-install path writes the
            // files before it reads them back.
            seedDefaultPairsWithEmerald();
            seedDefaultAutoBuyBlacklist();

            secondaryOnlyEmpty.clear();
            secondaryOnlyEmpty.add("minecraft:torch");
            secondaryReplaceShield.clear();
            secondaryReplaceShield.add("minecraft:totem_of_undying");

            // These are the same values load() reset just before calling, written out so the
            // defaults are complete before save().
            smartStonecutter = true;
            smartEnchantingTable = true;
            smartShieldEnabled = true;
            smartShieldPriority = 1;
            smartArmorEnabled = true;
            smartArmorPriority = 0;
            secondaryItemEnabled = true;
            secondaryItemPriority = "replace_shield";

            // A failed save still leaves the defaults in memory. The caller then finds a file
            // missing and fails the load instead of re-entering it.
            if (!save()) LOGGER.error("[QuickSlot] writeDefaultAll: save() failed");
        } catch (Exception e) {
            // Only logged. load() notices the problem through its file existence check, not
            // through this catch.
            LOGGER.error("[QuickSlot] Error writing default configs", e);
        }
    }

    // ── Brewing logic ─────────────────────────────────────────────────────────

    public static List<String> getBrewingOrderFor(ItemStack stack) {
        // Returns null when the item has no entry, and possibly an empty list when its entry had
        // no valid slot names. The two cases differ, and getBrewingDefaultOrder() is the separate
        // fallback.
        if (!loaded) load();
        // The registry key's string form, for example "minecraft:potion", is the same text used as
        // the map key.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id != null) return brewingItemOrders.get(id.toString());
        return null;
    }

    /**
     * Never empty, as the field rules guarantee.
     */
    public static List<String> getBrewingDefaultOrder() {
        if (!loaded) load();
        return brewingDefaultOrder;
    }

    /**
     * Same null-versus-empty contract as getBrewingOrderFor(), over the furnace map.
     */
    public static List<String> getFurnaceOrderFor(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id != null) return furnaceItemOrders.get(id.toString());
        return null;
    }

    /**
     * Never empty, as the field rules guarantee.
     */
    public static List<String> getFurnaceDefaultOrder() {
        if (!loaded) load();
        return furnaceDefaultOrder;
    }

    /**
     * Counts every entry, including those with an empty order.
     */
    public static int getBrewingItemCount() {
        if (!loaded) load();
        return brewingItemOrders.size();
    }

    /**
     * Includes whitelisted ids that carry an order, but not bare whitelisted ids.
     */
    public static int getFurnaceItemCount() {
        if (!loaded) load();
        return furnaceItemOrders.size();
    }

    // ── Merchant logic (whitelist) ────────────────────────────────────────────

    /** @deprecated Merchant whitelist mode is not implemented. */
    @Deprecated
    public static boolean isMerchantWhitelistEnabled() { return false; }

    /** Whitelisted items always attempt to move to the trading slots. */
    public static boolean isItemInMerchantWhitelist(ItemStack stack) {
        // Exact id match only; there are no tags or wildcards.
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && merchantWhitelist.contains(id.toString());
    }

    /**
     * An unmodifiable view, not a snapshot, so later add or remove calls show through it.
     */
    public static Set<String> getMerchantWhitelist() {
        if (!loaded) load();
        return Collections.unmodifiableSet(merchantWhitelist);
    }

    /**
     * Both return whether the set changed, and neither triggers a load or a save.
     */
    public static boolean addToMerchantWhitelist(String id) { return merchantWhitelist.add(id); }
    public static boolean removeFromMerchantWhitelist(String id) { return merchantWhitelist.remove(id); }

    // ── Others: getters / setters ─────────────────────────────────────────────

    public static boolean isSmartStonecutter() {
        // Lazy load, like the other module getters.
        if (!loaded) load();
        return smartStonecutter;
    }

    /**
     * Memory only until save(); if load() has not run yet, the first getter's load() resets it.
     */
    public static void setSmartStonecutter(boolean v) { smartStonecutter = v; }

    /**
     * Comes from smart_enchanting_table in others.json.
     */
    public static boolean isSmartEnchantingTable() {
        if (!loaded) load();
        return smartEnchantingTable;
    }

    /**
     * Memory only until save().
     */
    public static void setSmartEnchantingTable(boolean v) { smartEnchantingTable = v; }

    /**
     * Comes from smart_shield_enabled in others.json.
     */
    public static boolean isSmartShieldEnabled() {
        if (!loaded) load();
        return smartShieldEnabled;
    }

    /**
     * Memory only until save().
     */
    public static void setSmartShieldEnabled(boolean v) { smartShieldEnabled = v; }

    /**
     * Always 0 or 1, because both load() and the setter clamp it.
     */
    public static int getSmartShieldPriority() {
        if (!loaded) load();
        return smartShieldPriority;
    }

    /**
     * Clamps the same way load() does: 5 becomes 1 and -1 becomes 0.
     */
    public static void setSmartShieldPriority(int v) {
        smartShieldPriority = Math.max(0, Math.min(1, v));
    }

    /**
     * Comes from smart_armor_enabled in others.json.
     */
    public static boolean isSmartArmorEnabled() {
        if (!loaded) load();
        return smartArmorEnabled;
    }

    /**
     * Memory only until save().
     */
    public static void setSmartArmorEnabled(boolean v) { smartArmorEnabled = v; }

    /**
     * Always within 0..5.
     */
    public static int getSmartArmorPriority() {
        if (!loaded) load();
        return smartArmorPriority;
    }

    /**
     * Same clamp as load(), so 9 becomes 5.
     */
    public static void setSmartArmorPriority(int v) {
        smartArmorPriority = Math.max(0, Math.min(5, v));
    }

    /**
     * Comes from secondary_item_enabled in others.json.
     */
    public static boolean isSecondaryItemEnabled() {
        if (!loaded) load();
        return secondaryItemEnabled;
    }

    /**
     * Memory only until save().
     */
    public static void setSecondaryItemEnabled(boolean v) { secondaryItemEnabled = v; }

    /**
     * Always either "only_empty" or "replace_shield".
     */
    public static String getSecondaryItemPriority() {
        if (!loaded) load();
        return secondaryItemPriority;
    }

    /**
     * Other values are ignored silently; there is no return value to report the rejection.
     */
    public static void setSecondaryItemPriority(String v) {
        if ("only_empty".equals(v) || "replace_shield".equals(v)) {
            secondaryItemPriority = v;
        }
    }

    /**
     * Unmodifiable live view of the set.
     */
    public static Set<String> getSecondaryOnlyEmpty() {
        if (!loaded) load();
        return Collections.unmodifiableSet(secondaryOnlyEmpty);
    }

    /**
     * Unmodifiable live view of the set.
     */
    public static Set<String> getSecondaryReplaceShield() {
        if (!loaded) load();
        return Collections.unmodifiableSet(secondaryReplaceShield);
    }

    /**
     * Unlike readStringSet(), these do not trim and do not reject ids that start with an
     * underscore.
     */
    public static boolean addSecondaryOnlyEmpty(String id) { return secondaryOnlyEmpty.add(id); }
    public static boolean removeSecondaryOnlyEmpty(String id) { return secondaryOnlyEmpty.remove(id); }
    public static boolean addSecondaryReplaceShield(String id) { return secondaryReplaceShield.add(id); }
    public static boolean removeSecondaryReplaceShield(String id) { return secondaryReplaceShield.remove(id); }

    /**
     * Exact registry-id match against the only-empty set.
     */
    public static boolean isSecondaryOnlyEmptyItem(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && secondaryOnlyEmpty.contains(id.toString());
    }

    /**
     * Exact registry-id match against the replace-shield set.
     */
    public static boolean isSecondaryReplaceShieldItem(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && secondaryReplaceShield.contains(id.toString());
    }

    /**
     * A null registry key gives false rather than an exception.
     */
    public static boolean itemPairsWithEmerald(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return false;
        return merchantPairsWithEmerald.contains(id.toString());
    }

    /**
     * A null registry key gives false rather than an exception.
     */
    public static boolean isInAutoSellBlacklist(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return false;
        return merchantAutoSellBlacklist.contains(id.toString());
    }

    /**
     * The set is seeded with defaults on every load, so it is never empty right after one.
     */
    public static boolean isInAutoBuyBlacklist(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return false;
        return merchantAutoBuyBlacklist.contains(id.toString());
    }

    /**
     * Returns the string exactly as stored; no value is checked on read or write.
     */
    public static String getMerchantLeftSlotOccupied() {
        if (!loaded) load();
        return merchantLeftSlotOccupied;
    }

    /**
     * Returns the stored string unchecked.
     */
    public static String getMerchantRightSlotOccupied() {
        if (!loaded) load();
        return merchantRightSlotOccupied;
    }

    /**
     * Returns the stored string unchecked.
     */
    public static String getMerchantEmeraldInLeftBehavior() {
        if (!loaded) load();
        return merchantEmeraldInLeftBehavior;
    }

    /**
     * Returns the stored string unchecked.
     */
    public static String getMerchantWhenInventoryFull() {
        if (!loaded) load();
        return merchantWhenInventoryFull;
    }

    /**
     * Always one of off, stock, same or all, because load() and the setters check the value or
     * derive it.
     */
    public static String getMerchantAutoTradeSellMode() {
        if (!loaded) load();
        return merchantAutoTradeSellMode;
    }

    /**
     * Same check as load(); any other value leaves the mode unchanged.
     */
    public static void setMerchantAutoTradeSellMode(String mode) {
        if ("off".equals(mode) || "stock".equals(mode) || "same".equals(mode) || "all".equals(mode)) {
            merchantAutoTradeSellMode = mode;
        }
    }

    /**
     * True for stock, same and all.
     */
    public static boolean isMerchantAutoTradeSell() {
        if (!loaded) load();
        return !"off".equals(merchantAutoTradeSellMode);
    }

    /** Sell the placed stack only, no refill. */
    public static boolean isMerchantAutoTradeSellStock() {
        // True only in "stock" mode.
        if (!loaded) load();
        return "stock".equals(merchantAutoTradeSellMode);
    }

    /** When one stack finishes, pick up another of the same item type. */
    public static boolean isMerchantAutoTradeSellSame() {
        // True only in "same" mode.
        if (!loaded) load();
        return "same".equals(merchantAutoTradeSellMode);
    }

    /** Continuous sell — any sellable item type from inventory. */
    public static boolean isMerchantAutoTradeSellAllMode() {
        // True only in "all" mode.
        if (!loaded) load();
        return "all".equals(merchantAutoTradeSellMode);
    }

    /** Alias of {@link #isMerchantAutoTradeSellSame()}. */
    public static boolean isMerchantAutoTradeSellAllSame() {
        // Loads through the method it calls.
        return isMerchantAutoTradeSellSame();
    }

    /** Alias of {@link #isMerchantAutoTradeSellAllMode()}. */
    public static boolean isMerchantAutoTradeSellAllAny() {
        // Loads through the method it calls.
        return isMerchantAutoTradeSellAllMode();
    }

    /** True for the "same" or "all" sell modes. */
    public static boolean isMerchantAutoTradeSellAll() {
        // Example: "same" or "all" gives true; "stock" or "off" gives false.
        return isMerchantAutoTradeSellSame() || isMerchantAutoTradeSellAllMode();
    }

    /**
     * Comes from merchant_behavior.auto_trade_buy.
     */
    public static boolean isMerchantAutoTradeBuy() {
        if (!loaded) load();
        return merchantAutoTradeBuy;
    }

    /**
     * At least 1 after any load or set.
     */
    public static int getMerchantAutoTradeDelayTicks() {
        if (!loaded) load();
        return merchantAutoTradeDelayTicks;
    }

    /**
     * Does not load, so before the first load() it reports the initial OK.
     */
    public static LoadStatus getLastStatus() { return lastStatus; }

    /**
     * Checks for an empty stack first and needs no config, so it never triggers a load.
     */
    public static boolean isEmerald(ItemStack stack) {
        return !stack.isEmpty() && stack.is(Items.EMERALD);
    }

    // ── Brewing getters/setters ───────────────────────────────────────────────

    public static boolean isBrewingSmartFuel() {
        // Lazy load, like the other brewing getters.
        if (!loaded) load();
        return brewingSmartFuel;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingSmartFuel(boolean v) { brewingSmartFuel = v; }

    /**
     * May hold any string read from the file.
     */
    public static String getBrewingSmartIngredient() {
        if (!loaded) load();
        return brewingSmartIngredient;
    }
    /**
     * Anything other than strict, flexible or disabled is ignored.
     */
    public static void setBrewingSmartIngredient(String v) {
        if ("strict".equals(v) || "flexible".equals(v) || "disabled".equals(v))
            brewingSmartIngredient = v;
    }

    /**
     * Lazy load, like the other brewing getters.
     */
    public static boolean isBrewingSmartAmount() {
        if (!loaded) load();
        return brewingSmartAmount;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingSmartAmount(boolean v) { brewingSmartAmount = v; }

    /**
     * Lazy load, like the other brewing getters.
     */
    public static boolean isBrewingAutoBottle() {
        if (!loaded) load();
        return brewingAutoBottle;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingAutoBottle(boolean v) { brewingAutoBottle = v; }

    /**
     * Lazy load, like the other brewing getters.
     */
    public static boolean isBrewingAutoDestil() {
        if (!loaded) load();
        return brewingAutoDestil;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingAutoDestil(boolean v) { brewingAutoDestil = v; }

    public static void setBrewingDefaultOrder(List<String> order) {
        // Null or empty input is ignored, which keeps the never-empty rule. Slot names are not
        // checked here. List.copyOf() stores an immutable copy and throws on null elements.
        if (order != null && !order.isEmpty()) brewingDefaultOrder = List.copyOf(order);
    }

    /**
     * Read-only live view; changes go through addBrewingItem() and removeBrewingItem().
     */
    public static Map<String, List<String>> getBrewingItemOrders() {
        if (!loaded) load();
        return Collections.unmodifiableMap(brewingItemOrders);
    }

    /**
     * Returns false only for a null or blank id. The id is trimmed, a null order becomes an empty
     * list, and an existing entry is replaced.
     */
    public static boolean addBrewingItem(String itemId, List<String> order) {
        if (itemId == null || itemId.isBlank()) return false;
        brewingItemOrders.put(itemId.trim(), order == null ? List.of() : List.copyOf(order));
        return true;
    }

    public static boolean removeBrewingItem(String itemId) {
        // Not trimmed, so the id must match the stored key exactly.
        return brewingItemOrders.remove(itemId) != null;
    }

    // ── Furnace getters/setters ───────────────────────────────────────────────

    public static boolean isFurnaceSmartFurnaces() {
        // Lazy load, like the other furnace getters.
        if (!loaded) load();
        return furnaceSmartFurnaces;
    }
    /**
     * Memory only until save().
     */
    public static void setFurnaceSmartFurnaces(boolean v) { furnaceSmartFurnaces = v; }

    /**
     * Lazy load, like the other furnace getters.
     */
    public static boolean isFurnaceSmartLog() {
        if (!loaded) load();
        return furnaceSmartLog;
    }
    /**
     * Memory only until save().
     */
    public static void setFurnaceSmartLog(boolean v) { furnaceSmartLog = v; }

    /**
     * Lazy load, like the other furnace getters.
     */
    public static boolean isFurnaceAttemptReplaceIngredient() {
        if (!loaded) load();
        return furnaceAttemptReplaceIngredient;
    }
    /**
     * Memory only until save().
     */
    public static void setFurnaceAttemptReplaceIngredient(boolean v) { furnaceAttemptReplaceIngredient = v; }

    /**
     * Lazy load, like the other furnace getters.
     */
    public static boolean isFurnaceAttemptReplaceFuel() {
        if (!loaded) load();
        return furnaceAttemptReplaceFuel;
    }
    /**
     * Memory only until save().
     */
    public static void setFurnaceAttemptReplaceFuel(boolean v) { furnaceAttemptReplaceFuel = v; }

    public static void setFurnaceDefaultOrder(List<String> order) {
        // Same null/empty guard and immutable copy as the brewing default order setter.
        if (order != null && !order.isEmpty()) furnaceDefaultOrder = List.copyOf(order);
    }

    /**
     * Read-only live view of the furnace per-item orders.
     */
    public static Map<String, List<String>> getFurnaceItemOrders() {
        if (!loaded) load();
        return Collections.unmodifiableMap(furnaceItemOrders);
    }

    /**
     * Stores the order and whitelists the id, matching how load() treats furnace_items entries.
     */
    public static boolean addFurnaceItem(String itemId, List<String> order) {
        if (itemId == null || itemId.isBlank()) return false;
        String id = itemId.trim();
        furnaceItemOrders.put(id, order == null ? List.of() : List.copyOf(order));
        furnaceWhitelist.add(id);
        return true;
    }

    /**
     * Removes the id from both structures so the whitelist and the orders stay paired. The result
     * reports only whether an order existed.
     */
    public static boolean removeFurnaceItem(String itemId) {
        furnaceWhitelist.remove(itemId);
        return furnaceItemOrders.remove(itemId) != null;
    }

    /**
     * Exact registry-id match against the furnace whitelist.
     */
    public static boolean isInFurnaceWhitelist(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && furnaceWhitelist.contains(id.toString());
    }

    /**
     * Exact registry-id match against the furnace blacklist.
     */
    public static boolean isInFurnaceBlacklist(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && furnaceBlacklist.contains(id.toString());
    }

    /**
     * Exact registry-id match against the hard blacklist.
     */
    public static boolean isInFurnaceHardBlacklist(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && furnaceHardBlacklist.contains(id.toString());
    }

    /**
     * Exact registry-id match against the ingredient-protect set.
     */
    public static boolean isIngredientProtected(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && furnaceIngredientProtect.contains(id.toString());
    }

    /**
     * Exact registry-id match against the fuel-protect set.
     */
    public static boolean isFuelProtected(ItemStack stack) {
        if (!loaded) load();
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && furnaceFuelProtect.contains(id.toString());
    }

    /**
     * Unmodifiable live view of the whitelist.
     */
    public static Set<String> getFurnaceWhitelist() {
        if (!loaded) load();
        return Collections.unmodifiableSet(furnaceWhitelist);
    }
    /**
     * Unmodifiable live view of the blacklist.
     */
    public static Set<String> getFurnaceBlacklist() {
        if (!loaded) load();
        return Collections.unmodifiableSet(furnaceBlacklist);
    }
    /**
     * Unmodifiable live view of the hard blacklist.
     */
    public static Set<String> getFurnaceHardBlacklist() {
        if (!loaded) load();
        return Collections.unmodifiableSet(furnaceHardBlacklist);
    }
    /**
     * Unmodifiable live view of the ingredient-protect set.
     */
    public static Set<String> getFurnaceIngredientProtect() {
        if (!loaded) load();
        return Collections.unmodifiableSet(furnaceIngredientProtect);
    }
    /**
     * Unmodifiable live view of the fuel-protect set.
     */
    public static Set<String> getFurnaceFuelProtect() {
        if (!loaded) load();
        return Collections.unmodifiableSet(furnaceFuelProtect);
    }

    /**
     * Adds the id without an order; save() then writes it as a bare id.
     */
    public static boolean addToFurnaceWhitelist(String id) { return furnaceWhitelist.add(id); }
    // A whitelist entry carries the item's order ("id|order"), so removing it drops the order too;
    // an ordered item off the whitelist would be saved under furnace_items and whitelisted again
    // on load.
    public static boolean removeFromFurnaceWhitelist(String id) { furnaceItemOrders.remove(id); return furnaceWhitelist.remove(id); }
    /**
     * The remaining list mutators return whether the set changed and stay in memory until save().
     */
    public static boolean addToFurnaceBlacklist(String id) { return furnaceBlacklist.add(id); }
    public static boolean removeFromFurnaceBlacklist(String id) { return furnaceBlacklist.remove(id); }
    public static boolean addToFurnaceHardBlacklist(String id) { return furnaceHardBlacklist.add(id); }
    public static boolean removeFromFurnaceHardBlacklist(String id) { return furnaceHardBlacklist.remove(id); }
    public static boolean addToIngredientProtect(String id) { return furnaceIngredientProtect.add(id); }
    public static boolean removeFromIngredientProtect(String id) { return furnaceIngredientProtect.remove(id); }
    public static boolean addToFuelProtect(String id) { return furnaceFuelProtect.add(id); }
    public static boolean removeFromFuelProtect(String id) { return furnaceFuelProtect.remove(id); }

    // ── Merchant setters ──────────────────────────────────────────────────────

    public static void setMerchantLeftSlotOccupied(String v) { merchantLeftSlotOccupied = v; }
    /**
     * Stored unchecked, like the left-slot setting.
     */
    public static void setMerchantRightSlotOccupied(String v) { merchantRightSlotOccupied = v; }
    /**
     * Stored unchecked.
     */
    public static void setMerchantEmeraldInLeftBehavior(String v) { merchantEmeraldInLeftBehavior = v; }
    /**
     * Stored unchecked.
     */
    public static void setMerchantWhenInventoryFull(String v) { merchantWhenInventoryFull = v; }

    /**
     * Maps the boolean onto the mode. false turns off any mode, so "all" followed by
     * setMerchantAutoTradeSell(false) gives "off".
     */
    public static void setMerchantAutoTradeSell(boolean v) {
        merchantAutoTradeSellMode = v ? "stock" : "off";
    }

    /**
     * Memory only until save().
     */
    public static void setMerchantAutoTradeBuy(boolean v) { merchantAutoTradeBuy = v; }

    /**
     * true selects "same", not "all"; false turns the mode off even when it was "stock".
     */
    public static void setMerchantAutoTradeSellAll(boolean v) {
        merchantAutoTradeSellMode = v ? "same" : "off";
    }

    /**
     * Clamps into 1..200, so 0 becomes 1 and 500 becomes 200.
     */
    public static void setMerchantAutoTradeDelayTicks(int v) {
        merchantAutoTradeDelayTicks = Math.max(1, Math.min(200, v));
    }

    // Merchant list accessors
    public static Set<String> getMerchantPairsWithEmerald() {
        // Unmodifiable live view of the emerald-pair set.
        if (!loaded) load();
        return Collections.unmodifiableSet(merchantPairsWithEmerald);
    }
    /**
     * Unmodifiable live view of the auto-sell blacklist.
     */
    public static Set<String> getMerchantAutoSellBlacklist() {
        if (!loaded) load();
        return Collections.unmodifiableSet(merchantAutoSellBlacklist);
    }
    /**
     * Unmodifiable live view of the auto-buy blacklist.
     */
    public static Set<String> getMerchantAutoBuyBlacklist() {
        if (!loaded) load();
        return Collections.unmodifiableSet(merchantAutoBuyBlacklist);
    }

    /**
     * If the set is emptied here and saved, the next load() refills it with the seed defaults.
     */
    public static boolean addToPairsWithEmerald(String id) { return merchantPairsWithEmerald.add(id); }
    public static boolean removeFromPairsWithEmerald(String id) { return merchantPairsWithEmerald.remove(id); }
    /**
     * This list is never seeded, so emptying it stays empty across loads.
     */
    public static boolean addToAutoSellBlacklist(String id) { return merchantAutoSellBlacklist.add(id); }
    public static boolean removeFromAutoSellBlacklist(String id) { return merchantAutoSellBlacklist.remove(id); }
    /**
     * Emptying this list lasts only until the next load(), which seeds it again.
     */
    public static boolean addToAutoBuyBlacklist(String id) { return merchantAutoBuyBlacklist.add(id); }
    public static boolean removeFromAutoBuyBlacklist(String id) { return merchantAutoBuyBlacklist.remove(id); }

    /**
     * Lazy load, like the other furnace getters.
     */
    public static boolean isFurnaceProtectProgress() {
        if (!loaded) load();
        return furnaceProtectProgress;
    }
    /**
     * Memory only until save().
     */
    public static void setFurnaceProtectProgress(boolean v) { furnaceProtectProgress = v; }

    /**
     * Lazy load, like the other brewing getters.
     */
    public static boolean isBrewingReplaceIngredient() {
        if (!loaded) load();
        return brewingReplaceIngredient;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingReplaceIngredient(boolean v) { brewingReplaceIngredient = v; }

    /**
     * Lazy load, like the other brewing getters.
     */
    public static boolean isBrewingReplacePotion() {
        if (!loaded) load();
        return brewingReplacePotion;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingReplacePotion(boolean v) { brewingReplacePotion = v; }

    /**
     * Lazy load, like the other brewing getters.
     */
    public static boolean isBrewingSaveProgress() {
        if (!loaded) load();
        return brewingSaveProgress;
    }
    /**
     * Memory only until save().
     */
    public static void setBrewingSaveProgress(boolean v) { brewingSaveProgress = v; }

    // ── Private helpers ───────────────────────────────────────────────────────

    private static void writeJson(File file, JsonObject obj) throws IOException {
        // FileWriter truncates the file first and writes in the platform default charset, the one
        // FileReader uses on load.
        try (FileWriter writer = new FileWriter(file)) {
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
            // The whole object is written in one call into the already-truncated file.
            gson.toJson(obj, writer);
        } catch (Exception e) {
            // Passed on, so save() reports the failure instead of success.
            LOGGER.error("[QuickSlot] Failed to write {}", file.getName(), e);
            // Rethrown so save() reaches its catch and returns false.
            throw e;
        }
    }

    /**
     * Array order follows the HashSet's iteration order.
     */
    private static void addStringSet(JsonObject obj, String key, Set<String> set) {
        JsonArray arr = new JsonArray();
        for (String s : set) arr.add(s);
        obj.add(key, arr);
    }

    private static void readStringSet(JsonObject obj, String key, Set<String> target) {
        // A missing or non-array key leaves the target set unchanged.
        if (!obj.has(key) || !obj.get(key).isJsonArray()) return;
        for (JsonElement el : obj.getAsJsonArray(key)) {
            try {
                // Example: ["  minecraft:torch ", "_note", ""] adds only "minecraft:torch". Object
                // elements throw in getAsString() and are skipped by the try.
                String s = el.getAsString().trim();
                if (!s.isEmpty() && !s.startsWith("_")) target.add(s);
            } catch (Exception ignored) { }
        }
    }

    /**
     * Exact, case-sensitive names: "Potion" is rejected.
     */
    private static boolean isValidBrewingSlot(String s) {
        return "potion".equals(s) || "ingredient".equals(s) || "fuel".equals(s);
    }

    /**
     * Exact, case-sensitive names: only "ingredient" and "fuel" pass.
     */
    private static boolean isValidFurnaceSlot(String s) {
        return "ingredient".equals(s) || "fuel".equals(s);
    }

    /** Parses {@code modid:item|slot,slot} or {@code modid:item[slot,slot]}. */
    private static String[] parseItemOrderEntry(String entry) {
        // Always returns two strings, the id and the raw order text. Slot names are checked later
        // by parseFurnaceOrderList().
        entry = entry.trim();
        int pipe = entry.indexOf('|');
        int bracket = entry.indexOf('[');
        // Whichever separator comes first decides the form. "a|fuel[x]" splits at the pipe into
        // "a" and "fuel[x]", and that single name is invalid, so the order ends up empty.
        if (pipe >= 0 && (bracket < 0 || pipe < bracket)) {
            return new String[]{ entry.substring(0, pipe).trim(), entry.substring(pipe + 1).trim() };
        }
        // "modid:weird_ingot[ingredient,fuel]" gives the id and "ingredient,fuel". Without a
        // closing ']' the order is empty.
        if (bracket >= 0) {
            int end = entry.indexOf(']', bracket);
            String id = entry.substring(0, bracket).trim();
            String order = end > bracket ? entry.substring(bracket + 1, end).trim() : "";
            return new String[]{ id, order };
        }
        // No separator at all: the whole entry is the id and the order is empty.
        return new String[]{ entry, "" };
    }

    /**
     * Returns a new mutable list, empty for null or empty input. Invalid names are dropped and
     * duplicates are kept, so "fuel, bogus,fuel" gives [fuel, fuel].
     */
    private static List<String> parseFurnaceOrderList(String orderStr) {
        List<String> order = new ArrayList<>();
        if (orderStr == null || orderStr.isEmpty()) return order;
        for (String s : orderStr.split(",")) {
            s = s.trim();
            if (isValidFurnaceSlot(s)) order.add(s);
        }
        return order;
    }
}
