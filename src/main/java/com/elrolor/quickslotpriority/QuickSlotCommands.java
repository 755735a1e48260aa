/*
 * Builds two Brigadier command trees for the mod. One tree reads SlotPriorityConfig and prints it,
 * and the other changes it. The status handlers only call getters and send styled chat lines. The
 * config handlers follow one fixed order: read the parsed argument, validate it, call a
 * SlotPriorityConfig setter or list method, call SlotPriorityConfig.save(), then reply through
 * send or fail, which return 1 or 0 as the Brigadier command result. List-type settings share one
 * generic subcommand whose string key is routed through listKindName, getList and applyListChange.
 * Bare literal nodes without an argument print help text instead of changing anything.
 */
package com.elrolor.quickslotpriority;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.permissions.Permissions;

/**
 * All members are static and the only fields are final lookup tables, so every status reading and
 * every change goes straight to SlotPriorityConfig at the moment the command runs; no state is
 * kept between invocations.
 */
public class QuickSlotCommands {

    // ---- style helpers ----
    private static MutableComponent header(String t)  { return Component.literal("=== " + t + " ===").withStyle(ChatFormatting.GOLD); }
    /**
     * Each style helper wraps its text in a literal component with one fixed colour, so every
     * reply shares the same look; header and section add their own framing, e.g.
     * section("Furnace") renders "  -- Furnace --" in aqua.
     */
    private static MutableComponent section(String t) { return Component.literal("  -- " + t + " --").withStyle(ChatFormatting.AQUA); }
    /**
     * The trailing ": " lets callers append a value component directly, as in
     * label("Enabled").append(colorBool(true)), which shows "Enabled: " in yellow followed by
     * "true" in green.
     */
    private static MutableComponent label(String t)   { return Component.literal(t + ": ").withStyle(ChatFormatting.YELLOW); }
    private static MutableComponent value(String t)   { return Component.literal(t).withStyle(ChatFormatting.WHITE); }
    private static MutableComponent hint(String t)    { return Component.literal(t).withStyle(ChatFormatting.GRAY); }
    private static MutableComponent cmd(String t)     { return Component.literal(t).withStyle(ChatFormatting.AQUA); }
    /**
     * The ok, err and warn prefixes mark the outcome in text as well as colour; warn also adds
     * bold on top of red, so it stands out from err.
     */
    private static MutableComponent ok(String t)      { return Component.literal("[OK] " + t).withStyle(ChatFormatting.GREEN); }
    private static MutableComponent err(String t)     { return Component.literal("[ERROR] " + t).withStyle(ChatFormatting.RED); }
    private static MutableComponent warn(String t)    { return Component.literal("[!] " + t).withStyle(ChatFormatting.RED, ChatFormatting.BOLD); }
    /**
     * The text comes from String.valueOf, so it is exactly "true" or "false"; only the colour
     * changes, green for true and red for false.
     */
    private static MutableComponent colorBool(boolean b) { return Component.literal(String.valueOf(b)).withStyle(b ? ChatFormatting.GREEN : ChatFormatting.RED); }

    /**
     * sendSuccess takes a supplier, so the component is handed over lazily; the false flag turns
     * off relaying the message to other operators. Returning 1 lets a handler end with "return
     * send(...)" and report one success to Brigadier.
     */
    private static int send(CommandContext<CommandSourceStack> ctx, MutableComponent c) {
        ctx.getSource().sendSuccess(() -> c, false);
        return 1;
    }
    /**
     * sendFailure shows the component as an error to the source only. Returning 0 lets "return
     * fail(...)" mark the command as unsuccessful; a caller that invokes fail without returning
     * its value, as setBrewingDefault does, keeps running afterwards.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, MutableComponent c) {
        ctx.getSource().sendFailure(c);
        return 0;
    }

    // ==================================================================================
    // STATUS COMMAND
    // ==================================================================================

    public static LiteralArgumentBuilder<CommandSourceStack> statusCommand() {
        // The bare literal prints the overview, and each nested literal picks a detail view;
        // trading has a further level for its four item lists. This builder adds no requires
        // clause, so unlike configCommand it sets no permission level of its own.
        return Commands.literal("quickslot_status")
            .executes(QuickSlotCommands::statusOverview)
            .then(Commands.literal("brewing").executes(QuickSlotCommands::statusBrewing))
            .then(Commands.literal("furnace").executes(QuickSlotCommands::statusFurnace))
            .then(Commands.literal("trading")
                .executes(QuickSlotCommands::statusTrading)
                .then(Commands.literal("whitelist_global").executes(QuickSlotCommands::statusWhitelistGlobal))
                .then(Commands.literal("whitelist_emerald").executes(QuickSlotCommands::statusWhitelistEmerald))
                .then(Commands.literal("blacklist_sell").executes(QuickSlotCommands::statusBlacklistSell))
                .then(Commands.literal("blacklist_buy").executes(QuickSlotCommands::statusBlacklistBuy))
            );
    }

    /**
     * Prints a three-module summary in a fixed order, brewing then furnace then trading. The
     * results of the individual send calls are ignored and the method returns 1 at the end. The
     * brewing and furnace blocks show counts of per-item overrides, not their contents; those come
     * from the detail subcommands.
     */
    private static int statusOverview(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Quick Slot Priority - Status"));

        send(ctx, section("Brewing Stand"));
        send(ctx, label("Enabled").append(colorBool(SlotPriorityConfig.isBrewingEnabled())));
        // The default order is joined with ", ", e.g. [potion, ingredient, fuel] becomes "potion,
        // ingredient, fuel", while the per-item lines in the detail views join with " > ".
        send(ctx, label("Default order").append(value(String.join(", ", SlotPriorityConfig.getBrewingDefaultOrder()))));
        send(ctx, label("Custom items").append(value(String.valueOf(SlotPriorityConfig.getBrewingItemCount()))));

        send(ctx, section("Furnace / Blast Furnace / Smoker"));
        send(ctx, label("Enabled").append(colorBool(SlotPriorityConfig.isFurnaceEnabled())));
        send(ctx, label("Default order").append(value(String.join(", ", SlotPriorityConfig.getFurnaceDefaultOrder()))));
        send(ctx, label("Custom items").append(value(String.valueOf(SlotPriorityConfig.getFurnaceItemCount()))));

        send(ctx, section("Villager Trading"));
        send(ctx, label("Enabled").append(colorBool(SlotPriorityConfig.isMerchantEnabled())));
        // The trading values are printed exactly as the config returns them, i.e. the behaviour
        // names such as "replace" that setTradingBehaviorIndex stores, not the numeric indexes
        // users type.
        send(ctx, label("Left slot occupied").append(value(SlotPriorityConfig.getMerchantLeftSlotOccupied())));
        send(ctx, label("Right slot occupied").append(value(SlotPriorityConfig.getMerchantRightSlotOccupied())));
        send(ctx, label("Emerald in left").append(value(SlotPriorityConfig.getMerchantEmeraldInLeftBehavior())));
        send(ctx, label("Auto sell").append(value(SlotPriorityConfig.getMerchantAutoTradeSellMode())));
        send(ctx, label("Auto buy").append(colorBool(SlotPriorityConfig.isMerchantAutoTradeBuy())));

        // The closing hint points to the three subcommand literals registered in statusCommand; if
        // those literal names change, this text must change with them.
        send(ctx, hint("Use /quickslot_status <brewing|furnace|trading> for details."));
        return 1;
    }

    /**
     * Shows every brewing flag, then one line per item override. The section title embeds the item
     * count, so the number and the lines printed below it both come from config reads made during
     * this call.
     */
    private static int statusBrewing(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing Stand - Details"));
        send(ctx, label("Enabled").append(colorBool(SlotPriorityConfig.isBrewingEnabled())));
        send(ctx, label("Default order").append(value(String.join(", ", SlotPriorityConfig.getBrewingDefaultOrder()))));
        send(ctx, label("Smart fuel").append(colorBool(SlotPriorityConfig.isBrewingSmartFuel())));
        send(ctx, label("Smart ingredient").append(value(SlotPriorityConfig.getBrewingSmartIngredient())));
        send(ctx, label("Auto bottle").append(colorBool(SlotPriorityConfig.isBrewingAutoBottle())));
        send(ctx, label("Auto destil").append(colorBool(SlotPriorityConfig.isBrewingAutoDestil())));
        send(ctx, section("Custom items (" + SlotPriorityConfig.getBrewingItemCount() + ")"));
        // Lines follow the iteration order of the map the config returns; unlike dumpSet, nothing
        // is sorted here.
        for (var e : SlotPriorityConfig.getBrewingItemOrders().entrySet()) {
            // An empty order list is shown as "(vanilla)". Otherwise the list is joined with " >
            // ", so an entry for minecraft:blaze_powder holding [fuel, ingredient, potion] prints
            // "  minecraft:blaze_powder -> fuel > ingredient > potion".
            String order = e.getValue().isEmpty() ? "(vanilla)" : String.join(" > ", e.getValue());
            send(ctx, Component.literal("  " + e.getKey() + " -> ").withStyle(ChatFormatting.GRAY)
                .append(value(order)));
        }
        return 1;
    }

    /**
     * Follows the same layout as statusBrewing, with the furnace flags instead of the brewing
     * ones. The two protect lists appear only as sizes; their contents are printed by the config
     * furnace ingredient_protect or fuel_protect list subcommands.
     */
    private static int statusFurnace(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Furnace / Smoker - Details"));
        send(ctx, label("Enabled").append(colorBool(SlotPriorityConfig.isFurnaceEnabled())));
        send(ctx, label("Default order").append(value(String.join(", ", SlotPriorityConfig.getFurnaceDefaultOrder()))));
        send(ctx, label("Smart furnaces").append(colorBool(SlotPriorityConfig.isFurnaceSmartFurnaces())));
        send(ctx, label("Smart log").append(colorBool(SlotPriorityConfig.isFurnaceSmartLog())));
        send(ctx, label("Protect progress").append(colorBool(SlotPriorityConfig.isFurnaceProtectProgress())));
        send(ctx, label("Attempt replace ingredient").append(colorBool(SlotPriorityConfig.isFurnaceAttemptReplaceIngredient())));
        send(ctx, label("Attempt replace fuel").append(colorBool(SlotPriorityConfig.isFurnaceAttemptReplaceFuel())));
        // Only size() of the returned set is shown, so a list with ten ids reads "Ingredient
        // protect: 10".
        send(ctx, label("Ingredient protect").append(value(String.valueOf(SlotPriorityConfig.getFurnaceIngredientProtect().size()))));
        send(ctx, label("Fuel protect").append(value(String.valueOf(SlotPriorityConfig.getFurnaceFuelProtect().size()))));
        send(ctx, section("Custom items (" + SlotPriorityConfig.getFurnaceItemCount() + ")"));
        for (var e : SlotPriorityConfig.getFurnaceItemOrders().entrySet()) {
            String order = e.getValue().isEmpty() ? "(vanilla)" : String.join(" > ", e.getValue());
            send(ctx, Component.literal("  " + e.getKey() + " -> ").withStyle(ChatFormatting.GRAY)
                .append(value(order)));
        }
        return 1;
    }

    /**
     * Lists every trading setting together with the sizes of the four item lists. The "Offer
     * auto-detect" line is the constant "on" and is not read from the config.
     */
    private static int statusTrading(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Villager Trading - Details"));
        send(ctx, label("Enabled (module)").append(colorBool(SlotPriorityConfig.isMerchantEnabled())));
        send(ctx, label("Offer auto-detect").append(value("on")));
        send(ctx, label("Left slot occupied").append(value(SlotPriorityConfig.getMerchantLeftSlotOccupied())));
        send(ctx, label("Right slot occupied").append(value(SlotPriorityConfig.getMerchantRightSlotOccupied())));
        send(ctx, label("Emerald in left").append(value(SlotPriorityConfig.getMerchantEmeraldInLeftBehavior())));
        send(ctx, label("Inventory full").append(value(SlotPriorityConfig.getMerchantWhenInventoryFull())));
        send(ctx, label("Auto sell").append(value(SlotPriorityConfig.getMerchantAutoTradeSellMode())));
        send(ctx, label("Auto buy").append(colorBool(SlotPriorityConfig.isMerchantAutoTradeBuy())));
        send(ctx, label("Delay ticks").append(value(String.valueOf(SlotPriorityConfig.getMerchantAutoTradeDelayTicks()))));
        // Each list is reduced to its size here; the full sorted contents come from the
        // /quickslot_status trading subcommands that route to dumpSet.
        send(ctx, label("Whitelist (override)").append(value(String.valueOf(SlotPriorityConfig.getMerchantWhitelist().size()))));
        send(ctx, label("Pairs with emerald").append(value(String.valueOf(SlotPriorityConfig.getMerchantPairsWithEmerald().size()))));
        send(ctx, label("Auto-sell blacklist").append(value(String.valueOf(SlotPriorityConfig.getMerchantAutoSellBlacklist().size()))));
        send(ctx, label("Auto-buy blacklist").append(value(String.valueOf(SlotPriorityConfig.getMerchantAutoBuyBlacklist().size()))));
        send(ctx, hint("Offers auto-detect sell items; whitelist is override-only."));
        send(ctx, hint("Lists: /quickslot_status trading <whitelist_global|whitelist_emerald|blacklist_sell|blacklist_buy>"));
        return 1;
    }

    /**
     * Prints a header, then one line per entry in sorted order, or a single "(empty)" line when
     * the set has no entries. The result is 1 in both cases.
     */
    private static int dumpSet(CommandContext<CommandSourceStack> ctx, String title, Set<String> set) {
        send(ctx, header(title));
        if (set.isEmpty()) {
            send(ctx, hint("  (empty)"));
            return 1;
        }
        // Copying into a new ArrayList means sorting never touches the set that was passed in, and
        // it also works when that set is unmodifiable, such as the Set.of() that getList returns
        // for an unknown kind.
        List<String> sorted = new ArrayList<>(set);
        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive and groups
        // ids by namespace, e.g. "create:gear" comes before "minecraft:coal", and "Minecraft:x"
        // comes before "minecraft:a".
        sorted.sort(String::compareTo);
        for (String s : sorted) {
            send(ctx, Component.literal("  " + s).withStyle(ChatFormatting.WHITE));
        }
        return 1;
    }

    /**
     * These four wrappers each bind a title and a config getter so that the status trading
     * literals can reuse dumpSet without their own lambdas.
     */
    private static int statusWhitelistGlobal(CommandContext<CommandSourceStack> ctx) {
        return dumpSet(ctx, "Global whitelist", SlotPriorityConfig.getMerchantWhitelist());
    }
    private static int statusWhitelistEmerald(CommandContext<CommandSourceStack> ctx) {
        return dumpSet(ctx, "Pairs with emerald", SlotPriorityConfig.getMerchantPairsWithEmerald());
    }
    private static int statusBlacklistSell(CommandContext<CommandSourceStack> ctx) {
        return dumpSet(ctx, "Auto-sell blacklist", SlotPriorityConfig.getMerchantAutoSellBlacklist());
    }
    private static int statusBlacklistBuy(CommandContext<CommandSourceStack> ctx) {
        return dumpSet(ctx, "Auto-buy blacklist", SlotPriorityConfig.getMerchantAutoBuyBlacklist());
    }

    // ==================================================================================
    // CONFIG COMMAND
    // ==================================================================================

    public static LiteralArgumentBuilder<CommandSourceStack> configCommand() {
        // The requires predicate is checked per command source; only sources holding the
        // gamemaster permission can run this tree or any node below it. The bare literal prints
        // configHelp, and each then() attaches one section builder.
        return Commands.literal("quickslot_config")
            .requires(src -> src.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
            .executes(QuickSlotCommands::configHelp)
            .then(brewingConfig())
            .then(furnaceConfig())
            .then(tradingConfig())
            .then(othersConfig());
    }

    /**
     * Prints the top-level overview of the config subcommands and where the JSON files live; it
     * changes nothing.
     */
    private static int configHelp(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Quick Slot Priority - /quickslot_config"));
        send(ctx, cmd("/quickslot_config brewing ...").append(hint("  - Brewing stand order + smart brain")));
        send(ctx, cmd("/quickslot_config furnace ...").append(hint("  - Furnace/smoker order + smart rules")));
        send(ctx, cmd("/quickslot_config trading ...").append(hint("  - Villager shift-click + auto-trade")));
        send(ctx, hint("Configs: config/quickslotpriority/{brewing,furnace,trading}.json"));
        return 1;
    }

    // ---- brewing ----

    private static final List<List<String>> BREWING_PRESETS = Arrays.asList(
        Arrays.asList("potion", "ingredient", "fuel"),
        Arrays.asList("potion", "fuel", "ingredient"),
        Arrays.asList("fuel", "ingredient", "potion"),
        Arrays.asList("fuel", "potion", "ingredient"),
        Arrays.asList("ingredient", "fuel", "potion"),
        Arrays.asList("ingredient", "potion", "fuel")
    );

    /**
     * Each setting node follows one pattern: the bare literal prints help, and the literal plus
     * its argument sets, saves and replies. default_order and item_add take indexes into
     * BREWING_PRESETS, which holds all six orderings of potion, ingredient and fuel. item_add
     * registers two executes, one without an index that passes -1 and one with an index; that is
     * how addBrewingItem tells them apart.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> brewingConfig() {
        return Commands.literal("brewing")
            .executes(QuickSlotCommands::helpBrewing)
            .then(Commands.literal("enable")
                .executes(QuickSlotCommands::helpBrewingEnable)
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // The setter runs before save, so when save returns false the new value has
                    // already been handed to the config, and the player sees only the error.
                    SlotPriorityConfig.setBrewingEnabled(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    // The boolean is read from the context again for the reply; it is the same
                    // parsed value that was passed to the setter.
                    return send(c, ok("brewing enabled set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("default_order")
                .executes(QuickSlotCommands::helpBrewingDefault)
                .then(Commands.argument("index", IntegerArgumentType.integer(0)).executes(QuickSlotCommands::setBrewingDefault)))
            .then(Commands.literal("item_add")
                .executes(QuickSlotCommands::helpBrewingAdd)
                .then(Commands.argument("itemId", StringArgumentType.string())
                    .executes(c -> addBrewingItem(c, -1))
                    .then(Commands.argument("index", IntegerArgumentType.integer(0))
                        .executes(c -> addBrewingItem(c, IntegerArgumentType.getInteger(c, "index"))))))
            .then(Commands.literal("item_delete")
                .executes(QuickSlotCommands::helpBrewingDelete)
                .then(Commands.argument("itemId", StringArgumentType.string()).executes(QuickSlotCommands::deleteBrewingItem)))
            .then(Commands.literal("smart_fuel")
                .executes(QuickSlotCommands::helpBrewingSmartFuel)
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setBrewingSmartFuel(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("smart_fuel set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("smart_ingredient")
                .executes(QuickSlotCommands::helpBrewingSmartIngredient)
                .then(Commands.argument("value", StringArgumentType.string()).executes(c -> {
                    // The value is lowercased before checking, so "STRICT" and "Strict" are
                    // accepted and stored as "strict". Any word outside the three names fails
                    // before the setter, so this path never passes the config another value.
                    String v = StringArgumentType.getString(c, "value").toLowerCase();
                    if (!v.equals("strict") && !v.equals("flexible") && !v.equals("disabled"))
                        return fail(c, err("Use strict, flexible or disabled."));
                    SlotPriorityConfig.setBrewingSmartIngredient(v);
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("smart_ingredient set to " + v));
                })))
            .then(Commands.literal("auto_bottle")
                .executes(QuickSlotCommands::helpBrewingAutoBottle)
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setBrewingAutoBottle(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("auto_bottle set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("auto_destil")
                .executes(c -> { send(c, header("Brewing - Auto-Destil"));
                    // auto_destil, replace_ingredient, replace_potion and save_progress define
                    // their help inline rather than in a named help method, but they keep the same
                    // header-plus-hint shape.
                    send(c, hint("Shift-click a bottle out of the stand to also take matching bottles from the other potion slots.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setBrewingAutoDestil(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("auto_destil set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("replace_ingredient")
                .executes(c -> { send(c, header("Brewing - Replace Ingredient"));
                    send(c, hint("If true, quick-move may swap a different ingredient into the stand.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // Follows the same set, save and reply sequence as the other boolean nodes;
                    // only the setter and the reply label differ.
                    SlotPriorityConfig.setBrewingReplaceIngredient(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("replace_ingredient set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("replace_potion")
                .executes(c -> { send(c, header("Brewing - Replace Potion"));
                    send(c, hint("If true, quick-move may swap potions in the three bottle slots.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setBrewingReplacePotion(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("replace_potion set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("save_progress")
                .executes(c -> { send(c, header("Brewing - Save Progress"));
                    send(c, hint("If true, do not replace the ingredient while a brew is in progress.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setBrewingSaveProgress(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("save_progress set to " + BoolArgumentType.getBool(c, "value")));
                })));
    }

    /**
     * Prints one usage line per brewing subcommand. The first eight lines append a short hint; the
     * last three show the command syntax only.
     */
    private static int helpBrewing(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Quick Slot - Brewing"));
        send(ctx, cmd("/quickslot_config brewing enable <true|false>").append(hint("  - Module on/off")));
        send(ctx, cmd("/quickslot_config brewing default_order [n]").append(hint("  - Slot priority presets")));
        send(ctx, cmd("/quickslot_config brewing item_add <id> [n]").append(hint("  - Per-item order")));
        send(ctx, cmd("/quickslot_config brewing item_delete <id>").append(hint("  - Remove per-item order")));
        send(ctx, cmd("/quickslot_config brewing smart_fuel <true|false>").append(hint("  - Fuel only when out of heat")));
        send(ctx, cmd("/quickslot_config brewing smart_ingredient <strict|flexible|disabled>").append(hint("  - Distillable results only")));
        send(ctx, cmd("/quickslot_config brewing auto_bottle <true|false>").append(hint("  - Auto-fill bottles")));
        send(ctx, cmd("/quickslot_config brewing auto_destil <true|false>").append(hint("  - Take all matching bottles out")));
        send(ctx, cmd("/quickslot_config brewing replace_ingredient <true|false>"));
        send(ctx, cmd("/quickslot_config brewing replace_potion <true|false>"));
        send(ctx, cmd("/quickslot_config brewing save_progress <true|false>"));
        return 1;
    }
    /**
     * Prints a header and a single explanatory hint; the handler reads nothing and always returns
     * 1.
     */
    private static int helpBrewingSmartFuel(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Smart Fuel"));
        send(ctx, hint("Only moves fuel when the brewing stand is out of heat."));
        return 1;
    }
    /**
     * Prints what each of the three modes accepted by the smart_ingredient argument handler means;
     * the mode names here must match the ones that handler checks.
     */
    private static int helpBrewingSmartIngredient(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Smart Ingredient"));
        send(ctx, hint("Moves ingredients only when distillable; prevents brewing of mundane and thick potions."));
        send(ctx, hint("strict   - if one potion will not generate a result, the ingredient is not moved"));
        send(ctx, hint("flexible - if at least 1 potion generates a result, the ingredient will be moved"));
        send(ctx, hint("disabled - disables this function"));
        return 1;
    }
    /**
     * Prints a header and one hint describing single-item moves; it reads and changes nothing.
     */
    private static int helpBrewingSmartAmount(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Smart Amount"));
        send(ctx, hint("Only moves 1 item at a time into fuel or ingredient slots."));
        return 1;
    }
    /**
     * Prints the auto-bottle description as a header and a single hint line.
     */
    private static int helpBrewingAutoBottle(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Auto-Bottle"));
        send(ctx, hint("Auto-fill potion slots with matching bottles from inventory."));
        return 1;
    }
    /**
     * Explains the boolean taken by the enable node: true lets the mod handle shift-click in the
     * brewing stand, false leaves vanilla behaviour.
     */
    private static int helpBrewingEnable(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - enable"));
        send(ctx, hint("true  = mod handles brewing shift-click"));
        send(ctx, hint("false = vanilla behavior"));
        return 1;
    }
    /**
     * The loop walks BREWING_PRESETS, so the printed list always follows that table. Only indexes
     * 0 and 2 get a note, e.g. index 2 prints "  2: fuel > ingredient > potion (vanilla)".
     */
    private static int helpBrewingDefault(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Default Order Presets"));
        for (int i = 0; i < BREWING_PRESETS.size(); i++) {
            String note = i == 0 ? " (mod default)" : (i == 2 ? " (vanilla)" : "");
            send(ctx, Component.literal("  " + i + ": ").withStyle(ChatFormatting.YELLOW)
                .append(value(String.join(" > ", BREWING_PRESETS.get(i)) + note)));
        }
        send(ctx, hint("Run: ").append(cmd("/quickslot_config brewing default_order <n>")));
        return 1;
    }
    /**
     * The argument type is integer(0), so Brigadier already rejects negatives and the idx < 0 test
     * never fires from this tree; the upper bound is only checked here. Typing 6 or more sends an
     * error and then lists the presets.
     */
    private static int setBrewingDefault(CommandContext<CommandSourceStack> ctx) {
        int idx = IntegerArgumentType.getInteger(ctx, "index");
        if (idx < 0 || idx >= BREWING_PRESETS.size()) {
            fail(ctx, err("Invalid index: " + idx + ". Valid: 0-" + (BREWING_PRESETS.size() - 1)));
            // After the error line, the preset list is printed so the user sees the valid choices;
            // the command result is the 1 returned by the help method.
            return helpBrewingDefault(ctx);
        }
        // The preset list object itself is passed, not a copy; addBrewingItem, by contrast, wraps
        // its choice in a new ArrayList.
        SlotPriorityConfig.setBrewingDefaultOrder(BREWING_PRESETS.get(idx));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("Brewing default order set to: " + String.join(" > ", BREWING_PRESETS.get(idx))));
    }
    private static int helpBrewingAdd(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Item add"));
        send(ctx, hint("Set a specific order for determined items."));
        send(ctx, hint("Usage:"));
        send(ctx, cmd("/quickslot_config brewing item_add <id> [n]"));
        send(ctx, hint("  id : 'modid:item_id' — wrap in quotes (e.g. 'minecraft:coal')"));
        send(ctx, hint("  n  : optional preset index (same as default_order)"));
        send(ctx, hint("Example: ").append(cmd("/quickslot_config brewing item_add 'minecraft:blaze_powder' 2")));
        return 1;
    }
    /**
     * presetIdx -1 comes from the item_add node that has no index and means "use the current
     * default order". An index of 0 or more picks a preset. For example, "item_add
     * 'minecraft:blaze_powder' 2" stores [fuel, ingredient, potion], while leaving out the 2
     * stores whatever the default order is at that moment.
     */
    private static int addBrewingItem(CommandContext<CommandSourceStack> ctx, int presetIdx) {
        // The itemId argument is StringArgumentType.string(), which takes one word or a quoted
        // string; Brigadier does not allow ':' in an unquoted word, so namespaced ids must be
        // quoted, as the help text says.
        String itemId = StringArgumentType.getString(ctx, "itemId");
        List<String> order;
        if (presetIdx < 0) {
            // A new list is built from the current default, so this item's entry is a separate,
            // resizable list object rather than the one the getter returned.
            order = new ArrayList<>(SlotPriorityConfig.getBrewingDefaultOrder());
        } else {
            // Only the upper bound needs checking here, because the index argument is declared
            // with a minimum of 0; with six presets, 6 or more is rejected before the config is
            // touched.
            if (presetIdx >= BREWING_PRESETS.size()) return fail(ctx, err("Invalid preset index: " + presetIdx));
            order = new ArrayList<>(BREWING_PRESETS.get(presetIdx));
        }
        // Whether the id is accepted is decided by SlotPriorityConfig.addBrewingItem; a false
        // result is reported as an invalid item ID, and save runs only after a successful add.
        if (!SlotPriorityConfig.addBrewingItem(itemId, order)) return fail(ctx, err("Invalid item ID."));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        // The reply echoes the id as typed and the order joined with " > ", e.g. "Added
        // minecraft:coal -> potion > ingredient > fuel".
        return send(ctx, ok("Added " + itemId + " -> " + String.join(" > ", order)));
    }
    private static int helpBrewingDelete(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Brewing - Item delete"));
        send(ctx, hint("Deletes item from specific order list."));
        send(ctx, cmd("/quickslot_config brewing item_delete <id>"));
        send(ctx, hint("Example: ").append(cmd("/quickslot_config brewing item_delete 'minecraft:blaze_powder'")));
        return 1;
    }
    /**
     * A false result from removeBrewingItem is reported as "Item not found", and no save happens
     * in that case; the id is compared exactly as typed inside the quotes.
     */
    private static int deleteBrewingItem(CommandContext<CommandSourceStack> ctx) {
        String itemId = StringArgumentType.getString(ctx, "itemId");
        if (!SlotPriorityConfig.removeBrewingItem(itemId)) return fail(ctx, err("Item not found: " + itemId));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("Removed " + itemId + " from brewing list."));
    }

    // ---- furnace ----

    private static final List<List<String>> FURNACE_PRESETS = Arrays.asList(
        Arrays.asList("ingredient", "fuel"),
        Arrays.asList("fuel", "ingredient")
    );

    /**
     * Follows the same pattern as brewingConfig, with FURNACE_PRESETS for the two orderings. It
     * also adds five list subcommands whose kind keys carry a "furnace_" prefix; helpList relies
     * on that prefix to print furnace paths instead of trading ones.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> furnaceConfig() {
        return Commands.literal("furnace")
            .executes(QuickSlotCommands::helpFurnace)
            .then(Commands.literal("enable")
                .executes(QuickSlotCommands::helpFurnaceEnable)
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // Sets the flag, then saves; a failed save is reported after the setter has
                    // already run.
                    SlotPriorityConfig.setFurnaceEnabled(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("furnace enabled set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("default_order")
                .executes(QuickSlotCommands::helpFurnaceDefault)
                .then(Commands.argument("index", IntegerArgumentType.integer(0)).executes(QuickSlotCommands::setFurnaceDefault)))
            .then(Commands.literal("item_add")
                .executes(QuickSlotCommands::helpFurnaceAdd)
                .then(Commands.argument("itemId", StringArgumentType.string())
                    .executes(c -> addFurnaceItem(c, -1))
                    .then(Commands.argument("index", IntegerArgumentType.integer(0))
                        .executes(c -> addFurnaceItem(c, IntegerArgumentType.getInteger(c, "index"))))))
            .then(Commands.literal("item_delete")
                .executes(QuickSlotCommands::helpFurnaceDelete)
                .then(Commands.argument("itemId", StringArgumentType.string()).executes(QuickSlotCommands::deleteFurnaceItem)))
            .then(listSubcommand("whitelist", "furnace_whitelist"))
            .then(listSubcommand("blacklist", "furnace_blacklist"))
            .then(listSubcommand("hard_blacklist", "furnace_hard_blacklist"))
            .then(listSubcommand("ingredient_protect", "furnace_ingredient_protect"))
            .then(listSubcommand("fuel_protect", "furnace_fuel_protect"))
            .then(Commands.literal("attempt_replace_ingredient")
                .executes(c -> { send(c, header("Furnace - Attempt Replace Ingredient"));
                    // Like the other inline help blocks, this one prints a header and a hint and
                    // returns 1 without touching the config.
                    send(c, hint("If true, occupied ingredient can be swapped on quick-move.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setFurnaceAttemptReplaceIngredient(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("attempt_replace_ingredient set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("attempt_replace_fuel")
                .executes(c -> { send(c, header("Furnace - Attempt Replace Fuel"));
                    send(c, hint("If true, occupied fuel can be swapped on quick-move.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setFurnaceAttemptReplaceFuel(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("attempt_replace_fuel set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("smart_furnaces")
                .executes(c -> send(c, hint("Block manual place into ingredient if no cooking recipe for that furnace.")))
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // The bare smart_furnaces and smart_log nodes reply with one hint line through
                    // send and no header, unlike the neighbouring help blocks.
                    SlotPriorityConfig.setFurnaceSmartFurnaces(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("smart_furnaces set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("protect_progress")
                .executes(c -> { send(c, header("Furnace - Protect Progress"));
                    // The hint ties this flag to attempt_replace_ingredient, since it describes
                    // behaviour only while ingredient replacement is on; this handler itself only
                    // stores the boolean.
                    send(c, hint("When replace ingredient is on: do not swap the ingredient while it is cooking.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    SlotPriorityConfig.setFurnaceProtectProgress(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("protect_progress set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("smart_log")
                .executes(c -> send(c, hint("Block quick-move of logs/wood/stripped into FUEL (smelt to charcoal; burn planks).")))
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // Sets the flag, saves, then confirms, following the same order as every other
                    // boolean node.
                    SlotPriorityConfig.setFurnaceSmartLog(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("smart_log set to " + BoolArgumentType.getBool(c, "value")));
                })));
    }

    /**
     * Prints the furnace usage summary; several lines use "a|b" to fold two subcommands into one
     * line.
     */
    private static int helpFurnace(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Quick Slot - Furnace"));
        send(ctx, cmd("/quickslot_config furnace enable <true|false>").append(hint("  - Module on/off")));
        send(ctx, cmd("/quickslot_config furnace default_order [n]").append(hint("  - Slot priority presets")));
        send(ctx, cmd("/quickslot_config furnace item_add <id> [n]").append(hint("  - Per-item order")));
        send(ctx, cmd("/quickslot_config furnace item_delete <id>").append(hint("  - Remove per-item order")));
        send(ctx, cmd("/quickslot_config furnace whitelist|blacklist|hard_blacklist ...").append(hint("  - Lists")));
        send(ctx, cmd("/quickslot_config furnace attempt_replace_ingredient|fuel <bool>").append(hint("  - Swap occupied")));
        send(ctx, cmd("/quickslot_config furnace ingredient_protect|fuel_protect ...").append(hint("  - Never replace")));
        send(ctx, cmd("/quickslot_config furnace smart_furnaces|smart_log <bool>").append(hint("  - Smart rules")));
        return 1;
    }
    /**
     * Explains the furnace enable boolean: true lets the mod handle furnace shift-click, false
     * leaves vanilla behaviour.
     */
    private static int helpFurnaceEnable(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Furnace - enable"));
        send(ctx, hint("true  = mod handles furnace shift-click"));
        send(ctx, hint("false = vanilla behavior"));
        return 1;
    }
    /**
     * The two preset lines are written out by hand instead of looping over FURNACE_PRESETS, so
     * their text must be kept in the same order as that table: 0 is ingredient > fuel, 1 is fuel >
     * ingredient. helpFurnaceAdd repeats the same two lines.
     */
    private static int helpFurnaceDefault(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Furnace - Default order"));
        send(ctx, hint("Default order for Furnace slots."));
        send(ctx, Component.literal("  0: ").withStyle(ChatFormatting.YELLOW).append(value("ingredient > fuel (mod default)")));
        send(ctx, Component.literal("  1: ").withStyle(ChatFormatting.YELLOW).append(value("fuel > ingredient")));
        send(ctx, hint("Run: ").append(cmd("/quickslot_config furnace default_order <n>")));
        return 1;
    }
    /**
     * Index 0 or 1 is accepted; 2 or more sends an error naming the valid range "0-1" and then
     * prints the preset help.
     */
    private static int setFurnaceDefault(CommandContext<CommandSourceStack> ctx) {
        int idx = IntegerArgumentType.getInteger(ctx, "index");
        if (idx < 0 || idx >= FURNACE_PRESETS.size()) {
            fail(ctx, err("Invalid index: " + idx + ". Valid: 0-" + (FURNACE_PRESETS.size() - 1)));
            return helpFurnaceDefault(ctx);
        }
        // As in setBrewingDefault, the shared preset list itself is what gets passed to the config
        // setter.
        SlotPriorityConfig.setFurnaceDefaultOrder(FURNACE_PRESETS.get(idx));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("Furnace default order set to: " + String.join(" > ", FURNACE_PRESETS.get(idx))));
    }
    /**
     * Prints usage for the furnace item_add node, including the quoting rule for namespaced ids
     * and the two preset meanings.
     */
    private static int helpFurnaceAdd(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Furnace - Item Add"));
        send(ctx, hint("Set a specific order for determined items."));
        send(ctx, hint("Usage:"));
        send(ctx, cmd("/quickslot_config furnace item_add <id> [n]"));
        send(ctx, hint("  id : 'modid:item_id' — wrap in quotes (e.g. 'minecraft:oak_log')"));
        send(ctx, Component.literal("  0 = ").withStyle(ChatFormatting.YELLOW).append(value("ingredient > fuel")));
        send(ctx, Component.literal("  1 = ").withStyle(ChatFormatting.YELLOW).append(value("fuel > ingredient")));
        send(ctx, hint("Example: ").append(cmd("/quickslot_config furnace item_add 'minecraft:oak_log' 0")));
        return 1;
    }
    /**
     * Works like addBrewingItem: -1 means the current furnace default, and 0 or 1 picks a preset.
     * For example, "item_add 'minecraft:oak_log' 1" stores [fuel, ingredient]; an index of 2 or
     * more fails before any change.
     */
    private static int addFurnaceItem(CommandContext<CommandSourceStack> ctx, int presetIdx) {
        String itemId = StringArgumentType.getString(ctx, "itemId");
        List<String> order;
        if (presetIdx < 0) {
            order = new ArrayList<>(SlotPriorityConfig.getFurnaceDefaultOrder());
        } else {
            if (presetIdx >= FURNACE_PRESETS.size()) return fail(ctx, err("Invalid preset index: " + presetIdx));
            order = new ArrayList<>(FURNACE_PRESETS.get(presetIdx));
        }
        // The config call decides whether the id is valid; only on success does the save run.
        if (!SlotPriorityConfig.addFurnaceItem(itemId, order)) return fail(ctx, err("Invalid item ID."));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("Added " + itemId + " -> " + String.join(" > ", order)));
    }
    private static int helpFurnaceDelete(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Furnace - Item Delete"));
        send(ctx, hint("Deletes item from specific order list."));
        send(ctx, cmd("/quickslot_config furnace item_delete <id>"));
        send(ctx, hint("Example: ").append(cmd("/quickslot_config furnace item_delete 'minecraft:oak_log'")));
        return 1;
    }
    /**
     * Removal and save follow the same order as in deleteBrewingItem; an unknown id fails without
     * saving.
     */
    private static int deleteFurnaceItem(CommandContext<CommandSourceStack> ctx) {
        String itemId = StringArgumentType.getString(ctx, "itemId");
        if (!SlotPriorityConfig.removeFurnaceItem(itemId)) return fail(ctx, err("Item not found: " + itemId));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("Removed " + itemId + " from furnace list."));
    }

    // ---- trading ----

    private static LiteralArgumentBuilder<CommandSourceStack> tradingConfig() {
        // Boolean settings go through setTradingBool by key, and index settings go through
        // setTradingBehaviorIndex, whose Brigadier ranges 0-2, 0-1, 0-3 and 0-1 match the name
        // tables below. auto_sell uses four literal nodes rather than a string argument, so
        // Brigadier itself rejects other words and can suggest the valid ones. The delay is
        // bounded to 1-200 by its argument type.
        return Commands.literal("trading")
            .executes(QuickSlotCommands::helpTrading)
            .then(Commands.literal("enable")
                .executes(QuickSlotCommands::helpTradingEnable)
                .then(Commands.argument("value", BoolArgumentType.bool())
                    .executes(c -> setTradingBool(c, "enable"))))
            .then(Commands.literal("auto_sell")
                .executes(QuickSlotCommands::helpTradingAutoSell)
                .then(Commands.literal("stock").executes(c -> setAutoSellMode(c, "stock")))
                .then(Commands.literal("same").executes(c -> setAutoSellMode(c, "same")))
                .then(Commands.literal("all").executes(c -> setAutoSellMode(c, "all")))
                .then(Commands.literal("off").executes(c -> setAutoSellMode(c, "off"))))
            .then(Commands.literal("auto_buy")
                .executes(QuickSlotCommands::helpTradingAutoBuy)
                .then(Commands.argument("value", BoolArgumentType.bool())
                    .executes(c -> setTradingBool(c, "auto_buy"))))
            .then(Commands.literal("left_slot_occupied")
                .executes(QuickSlotCommands::helpTradingLeft)
                .then(Commands.argument("index", IntegerArgumentType.integer(0, 2))
                    .executes(c -> setTradingBehaviorIndex(c, "left"))))
            .then(Commands.literal("right_slot_occupied")
                .executes(QuickSlotCommands::helpTradingRight)
                .then(Commands.argument("index", IntegerArgumentType.integer(0, 1))
                    .executes(c -> setTradingBehaviorIndex(c, "right"))))
            .then(Commands.literal("emerald_in_left")
                .executes(QuickSlotCommands::helpTradingEmerald)
                .then(Commands.argument("index", IntegerArgumentType.integer(0, 3))
                    .executes(c -> setTradingBehaviorIndex(c, "emerald"))))
            .then(Commands.literal("inventory_full")
                .executes(QuickSlotCommands::helpTradingInvFull)
                .then(Commands.argument("index", IntegerArgumentType.integer(0, 1))
                    .executes(c -> setTradingBehaviorIndex(c, "invfull"))))
            .then(Commands.literal("delay")
                .executes(QuickSlotCommands::helpTradingDelay)
                .then(Commands.argument("value", IntegerArgumentType.integer(1, 200))
                    .executes(QuickSlotCommands::setTradingDelay)))
            .then(listSubcommand("whitelist_global", "whitelist"))
            .then(listSubcommand("blacklist_sell", "blacklist_sell"))
            .then(listSubcommand("blacklist_buy", "blacklist_buy"))
            .then(listSubcommand("pairs_emerald", "pairs_emerald"));
    }

    /**
     * The number a user types is an index into this table, and the config stores the name, e.g.
     * left_slot_occupied 2 stores "move_to_second". right_slot_occupied only reaches indexes 0 and
     * 1. Because stored values are names, reordering the table changes what each typed number
     * means but does not reinterpret saved files; the numbered lines in helpTradingLeft and
     * helpTradingRight must follow the new order.
     */
    private static final String[] LEFT_RIGHT_NAMES = { "replace", "do_nothing", "move_to_second" };
    /**
     * Indexes 0-3 match the numbered lines in helpTradingEmerald, e.g. 3 stores
     * "move_to_second_or_do_nothing".
     */
    private static final String[] EMERALD_LEFT_NAMES = { "replace", "do_nothing", "move_to_second_and_replace_item", "move_to_second_or_do_nothing" };
    /**
     * inventory_full 0 stores "drop" and 1 stores "stop", matching helpTradingInvFull.
     */
    private static final String[] INVFULL_NAMES = { "drop", "stop" };

    // ---- others ----

    private static LiteralArgumentBuilder<CommandSourceStack> othersConfig() {
        // smart_shield, smart_armor and secondary_item nest their own enable and priority
        // literals. Their enable literals have no executes of their own, so typing one without a
        // value leaves the command incomplete and Brigadier rejects it.
        return Commands.literal("others")
            .executes(QuickSlotCommands::helpOthers)
            .then(Commands.literal("smart_stonecutter")
                .executes(c -> { send(c, header("Others - Smart Stonecutter"));
                    // Prints the stonecutter description and returns 1 without reading the config.
                    send(c, hint("Block manual/quick place of items without stonecutter recipes.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // Sets the stonecutter flag, then saves and confirms.
                    SlotPriorityConfig.setSmartStonecutter(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("smart_stonecutter set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("smart_enchanting_table")
                .executes(c -> { send(c, header("Others - Smart Enchanting Table"));
                    send(c, hint("Block quick-move of non-enchantable items into the table.")); return 1; })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    // Sets the enchanting-table flag, then saves and confirms.
                    SlotPriorityConfig.setSmartEnchantingTable(BoolArgumentType.getBool(c, "value"));
                    if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                    return send(c, ok("smart_enchanting_table set to " + BoolArgumentType.getBool(c, "value")));
                })))
            .then(Commands.literal("smart_shield")
                .executes(c -> { send(c, header("Others - Smart Shield"));
                    // The second hint lists the two child literals, because this node takes no
                    // value itself.
                    send(c, hint("When shift-clicked a shield, it will attempt to replace the current off-hand shield."));
                    send(c, hint("enable <true|false> | priority <0|1>")); return 1; })
                .then(Commands.literal("enable")
                    .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                        // The boolean is read once and reused for both the setter and the reply.
                        boolean v = BoolArgumentType.getBool(c, "value");
                        SlotPriorityConfig.setSmartShieldEnabled(v);
                        if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                        // On success, two lines are sent, the confirmation and a reminder hint;
                        // the method then returns 1 explicitly rather than the result of send.
                        send(c, ok("smart_shield enable set to " + v));
                        send(c, hint("When shift-clicked a shield, it will attempt to replace the current off-hand shield."));
                        return 1;
                    })))
                .then(Commands.literal("priority")
                    .executes(c -> { send(c, header("Others - Smart Shield Priority"));
                        send(c, hint("When shift-clicked a shield, it will attempt to replace the current off-hand shield."));
                        send(c, hint("0 = prefer enchanted, then higher durability"));
                        send(c, hint("1 = prefer higher durability, then enchanted (default)"));
                        send(c, hint("If both match, the equipped shield is kept.")); return 1; })
                    .then(Commands.argument("value", IntegerArgumentType.integer(0, 1)).executes(c -> {
                        // The integer argument is limited to 0-1, so only the two orderings
                        // described in the help above can reach the setter.
                        SlotPriorityConfig.setSmartShieldPriority(IntegerArgumentType.getInteger(c, "value"));
                        if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                        return send(c, ok("smart_shield priority set to " + IntegerArgumentType.getInteger(c, "value")));
                    }))))
            .then(Commands.literal("smart_armor")
                .executes(c -> { send(c, header("Others - Smart Armor"));
                    send(c, hint("When shift-clicked an armor piece, it will attempt to replace the equipped one."));
                    send(c, hint("Never allows equipping Curse of Binding armor through quick-move (even into empty slots)."));
                    send(c, hint("enable <true|false> | priority <0-5>")); return 1; })
                .then(Commands.literal("enable")
                    .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                        // As with smart_shield enable, the value is read once, then set, saved and
                        // confirmed along with two reminder hints.
                        boolean v = BoolArgumentType.getBool(c, "value");
                        SlotPriorityConfig.setSmartArmorEnabled(v);
                        if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                        send(c, ok("smart_armor enable set to " + v));
                        send(c, hint("When shift-clicked an armor piece, attempts to replace equipped armor."));
                        send(c, hint("Never equips Curse of Binding armor via quick-move (even into empty slots)."));
                        return 1;
                    })))
                .then(Commands.literal("priority")
                    .executes(c -> { send(c, header("Others - Smart Armor Priority"));
                        // Numbers 0-5 list all six orderings of tier, enchant and durability; the
                        // argument range below matches that count.
                        send(c, hint("When shift-clicked an armor piece, it will attempt to replace the equipped one."));
                        send(c, hint("Never allows equipping Curse of Binding armor through quick-move."));
                        send(c, hint("0 = tier > enchant > durability (default)"));
                        send(c, hint("1 = tier > durability > enchant"));
                        send(c, hint("2 = enchant > tier > durability"));
                        send(c, hint("3 = enchant > durability > tier"));
                        send(c, hint("4 = durability > tier > enchant"));
                        send(c, hint("5 = durability > enchant > tier"));
                        send(c, hint("If all criteria match, the equipped piece is kept.")); return 1; })
                    .then(Commands.argument("value", IntegerArgumentType.integer(0, 5)).executes(c -> {
                        // The argument is capped at 0-5, so the config only receives indexes that
                        // appear in the help list.
                        SlotPriorityConfig.setSmartArmorPriority(IntegerArgumentType.getInteger(c, "value"));
                        if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                        return send(c, ok("smart_armor priority set to " + IntegerArgumentType.getInteger(c, "value")));
                    }))))
            .then(Commands.literal("secondary_item")
                .executes(c -> { send(c, header("Others - Secondary Item"));
                    // The last hint summarises the child literals, including the nested list
                    // only_empty and replace_shield nodes with add, remove and list.
                    send(c, hint("Items listed will go to the off-hand slot when shift-clicked."));
                    send(c, hint("enable | priority | list only_empty|replace_shield add/remove/list")); return 1; })
                .then(Commands.literal("enable")
                    .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                        // Sets the secondary-item flag, then saves and confirms.
                        SlotPriorityConfig.setSecondaryItemEnabled(BoolArgumentType.getBool(c, "value"));
                        if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                        return send(c, ok("secondary_item enable set to " + BoolArgumentType.getBool(c, "value")));
                    })))
                .then(Commands.literal("priority")
                    .executes(c -> { send(c, header("Others - Secondary Item Priority"));
                        // The two names printed here are the only values the priority argument
                        // handler accepts.
                        send(c, hint("Items listed will go to the off-hand slot when shift-clicked."));
                        send(c, hint("only_empty — only move when off-hand is empty (both lists)"));
                        send(c, hint("replace_shield — may replace a shield only with items on the replace_shield list (default)"));
                        return 1; })
                    .then(Commands.argument("value", StringArgumentType.string()).executes(c -> {
                        // Unlike smart_ingredient, this value is not lowercased, so it must match
                        // "only_empty" or "replace_shield" exactly; any other spelling fails
                        // before the setter.
                        String v = StringArgumentType.getString(c, "value");
                        if (!v.equals("only_empty") && !v.equals("replace_shield"))
                            return fail(c, err("Use only_empty or replace_shield"));
                        SlotPriorityConfig.setSecondaryItemPriority(v);
                        if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                        return send(c, ok("secondary_item priority set to " + v));
                    })))
                .then(Commands.literal("list")
                    .then(Commands.literal("only_empty")
                        .executes(c -> dumpSet(c, "Secondary - Only Empty", SlotPriorityConfig.getSecondaryOnlyEmpty()))
                        .then(Commands.literal("add")
                            .then(Commands.argument("itemId", StringArgumentType.greedyString()).executes(c -> {
                                // greedyString takes the rest of the line, so an id like
                                // minecraft:totem_of_undying needs no quotes here. This path calls
                                // the config directly instead of going through modifyList, and it
                                // reports success once the save succeeds.
                                String id = StringArgumentType.getString(c, "itemId");
                                SlotPriorityConfig.addSecondaryOnlyEmpty(id);
                                if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                                return send(c, ok("Added to only_empty: " + id));
                            })))
                        .then(Commands.literal("remove")
                            .then(Commands.argument("itemId", StringArgumentType.greedyString()).executes(c -> {
                                // Removal follows the same direct path: the id is passed on as
                                // typed, the config is saved, and the reply follows.
                                String id = StringArgumentType.getString(c, "itemId");
                                SlotPriorityConfig.removeSecondaryOnlyEmpty(id);
                                if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                                return send(c, ok("Removed from only_empty: " + id));
                            })))
                        .then(Commands.literal("list")
                            .executes(c -> dumpSet(c, "Secondary - Only Empty", SlotPriorityConfig.getSecondaryOnlyEmpty()))))
                    .then(Commands.literal("replace_shield")
                        .executes(c -> dumpSet(c, "Secondary - Replace Shield", SlotPriorityConfig.getSecondaryReplaceShield()))
                        .then(Commands.literal("add")
                            .then(Commands.argument("itemId", StringArgumentType.greedyString()).executes(c -> {
                                // This is the same direct add-then-save sequence, aimed at the
                                // replace_shield list.
                                String id = StringArgumentType.getString(c, "itemId");
                                SlotPriorityConfig.addSecondaryReplaceShield(id);
                                if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                                return send(c, ok("Added to replace_shield: " + id));
                            })))
                        .then(Commands.literal("remove")
                            .then(Commands.argument("itemId", StringArgumentType.greedyString()).executes(c -> {
                                // The removal counterpart for replace_shield; the reply depends
                                // only on the save result.
                                String id = StringArgumentType.getString(c, "itemId");
                                SlotPriorityConfig.removeSecondaryReplaceShield(id);
                                if (!SlotPriorityConfig.save()) return fail(c, err("Failed to save."));
                                return send(c, ok("Removed from replace_shield: " + id));
                            })))
                        .then(Commands.literal("list")
                            .executes(c -> dumpSet(c, "Secondary - Replace Shield", SlotPriorityConfig.getSecondaryReplaceShield()))))));
    }

    /**
     * Prints the "others" usage summary and names others.json as the file for these settings.
     */
    private static int helpOthers(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Quick Slot - Others"));
        send(ctx, cmd("/quickslot_config others smart_stonecutter <true|false>"));
        send(ctx, cmd("/quickslot_config others smart_enchanting_table <true|false>"));
        send(ctx, cmd("/quickslot_config others smart_shield enable|priority ..."));
        send(ctx, cmd("/quickslot_config others smart_armor enable|priority ..."));
        send(ctx, cmd("/quickslot_config others secondary_item enable|priority|list ..."));
        send(ctx, hint("Config file: config/quickslotpriority/others.json"));
        return 1;
    }

    /**
     * name is the literal users type, and kind is the internal key that helpList, listList,
     * listKindName and modifyList route on. For example, listSubcommand("whitelist_global",
     * "whitelist") makes "trading whitelist_global add minecraft:iron_ingot" call
     * applyListChange("whitelist", "minecraft:iron_ingot", true). The id argument is greedy, so it
     * needs no quotes.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> listSubcommand(String name, String kind) {
        return Commands.literal(name)
            .executes(c -> helpList(c, kind))
            .then(Commands.literal("list").executes(c -> listList(c, kind)))
            .then(Commands.literal("add")
                .executes(c -> { send(c, header(listKindName(kind) + " - Add"));
                    // The usage text uses the literal name, not the kind key, and shows "..." for
                    // the section, because the same builder serves both furnace and trading.
                    send(c, hint("Usage: /quickslot_config ... " + name + " add <itemId>"));
                    send(c, hint("Example: ... " + name + " add minecraft:iron_ingot")); return 1; })
                .then(Commands.argument("itemId", StringArgumentType.greedyString()).executes(c -> modifyList(c, kind, true))))
            .then(Commands.literal("remove")
                .executes(c -> { send(c, header(listKindName(kind) + " - Remove"));
                    // Without an itemId, remove prints only its usage line; no change is made.
                    send(c, hint("Usage: /quickslot_config ... " + name + " remove <itemId>")); return 1; })
                .then(Commands.argument("itemId", StringArgumentType.greedyString()).executes(c -> modifyList(c, kind, false))));
    }

    /**
     * Prints the trading usage summary, one line per subcommand, with each behaviour index range
     * written next to its name.
     */
    private static int helpTrading(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Quick Slot - Trading"));
        send(ctx, cmd("/quickslot_config trading enable <true|false>").append(hint("  - Module master switch")));
        send(ctx, cmd("/quickslot_config trading auto_sell stock|same|all|off").append(hint("  - Auto-sell mode")));
        send(ctx, cmd("/quickslot_config trading auto_buy <true|false>").append(hint("  - Auto-take buy results")));
        send(ctx, cmd("/quickslot_config trading left_slot_occupied <0|1|2>").append(hint("  - replace / do_nothing / move_to_second")));
        send(ctx, cmd("/quickslot_config trading right_slot_occupied <0|1>").append(hint("  - replace / do_nothing")));
        send(ctx, cmd("/quickslot_config trading emerald_in_left <0-3>").append(hint("  - Behavior when emerald on left")));
        send(ctx, cmd("/quickslot_config trading inventory_full <0|1>").append(hint("  - drop / stop when inventory is full")));
        send(ctx, cmd("/quickslot_config trading delay <ticks>").append(hint("  - Auto-trade delay (1-200)")));
        send(ctx, cmd("/quickslot_config trading whitelist_global ...").append(hint("  - Always-move list")));
        send(ctx, cmd("/quickslot_config trading pairs_emerald ...").append(hint("  - Items using emerald_in_left")));
        send(ctx, cmd("/quickslot_config trading blacklist_sell|blacklist_buy ...").append(hint("  - Auto-trade blacklists")));
        return 1;
    }
    /**
     * Explains the module master switch that setTradingBool applies for the "enable" key.
     */
    private static int helpTradingEnable(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - enable"));
        send(ctx, hint("Master switch for the entire trading module."));
        send(ctx, hint("true  = custom shift-click + auto-trade (if auto flags on)"));
        send(ctx, hint("false = fully vanilla (no custom move, no auto-trade)"));
        return 1;
    }
    /**
     * The numbered lines must stay in the same order as LEFT_RIGHT_NAMES, since
     * setTradingBehaviorIndex maps the typed number through that table.
     */
    private static int helpTradingLeft(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Left Slot Occupied"));
        send(ctx, hint("Behavior when an item is already in trading left slot."));
        send(ctx, hint("0 = replace (mod default)"));
        send(ctx, hint("1 = do_nothing (vanilla)"));
        send(ctx, hint("2 = move_to_second"));
        return 1;
    }
    /**
     * Only 0 and 1 are listed, matching the integer(0, 1) bound on the right_slot_occupied
     * argument.
     */
    private static int helpTradingRight(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Right Slot Occupied"));
        send(ctx, hint("Behavior when items attempt to move to second trading slot."));
        send(ctx, hint("0 = replace (mod default)"));
        send(ctx, hint("1 = do_nothing"));
        return 1;
    }
    /**
     * Lists indexes 0-3, which correspond in order to EMERALD_LEFT_NAMES.
     */
    private static int helpTradingEmerald(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Emerald in Left"));
        send(ctx, hint("Behavior for certain items when an emerald is already in left slot."));
        send(ctx, hint("Overrides left_slot_occupied and right_slot_occupied for listed pairs_emerald items."));
        send(ctx, hint("0 = replace (left slot)"));
        send(ctx, hint("1 = do_nothing"));
        send(ctx, hint("2 = move_to_second_and_replace_item (force replace right)"));
        send(ctx, hint("3 = move_to_second_or_do_nothing (no force replace on right)"));
        return 1;
    }
    /**
     * Index 0 maps to "drop" and 1 to "stop" through INVFULL_NAMES.
     */
    private static int helpTradingInvFull(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Inventory Full"));
        send(ctx, hint("0 = drop (vanilla, default)"));
        send(ctx, hint("1 = stop (halt auto-trading)"));
        return 1;
    }
    /**
     * mode is always one of the four literal names registered under auto_sell, so no validation is
     * done before the setter runs.
     */
    private static int setAutoSellMode(CommandContext<CommandSourceStack> ctx, String mode) {
        SlotPriorityConfig.setMerchantAutoTradeSellMode(mode);
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("auto_sell mode = " + mode));
    }
    /**
     * Describes each of the four auto_sell literals; the text must stay aligned with the literal
     * names registered in tradingConfig.
     */
    private static int helpTradingAutoSell(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Auto Sell"));
        send(ctx, hint("stock — sell only the stack you shift-clicked (no inventory refill)"));
        send(ctx, hint("same  — continuous sell + refill of the same item type (inv or GUI)"));
        send(ctx, hint("all   — continuous sell of any sellable item until none left"));
        send(ctx, hint("off   — no automatic sells"));
        send(ctx, cmd("/quickslot_config trading auto_sell stock|same|all|off"));
        return 1;
    }
    /**
     * Explains the auto_buy boolean that setTradingBool applies for the "auto_buy" key.
     */
    private static int helpTradingAutoBuy(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Auto Buy"));
        send(ctx, hint("true  = after placing buy payment, auto-take result"));
        send(ctx, hint("false = fully disables auto-buy (shift-click still works if module enabled)"));
        return 1;
    }
    /**
     * Prints help for an auto_sell_all option, with a warn line and the priority order between its
     * modes.
     */
    private static int helpTradingAutoSellAll(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - Auto Sell All"));
        send(ctx, warn("EXPERIMENTAL — use at your own risk."));
        send(ctx, hint("Priority: all > same > auto_sell > off"));
        send(ctx, hint("same — continuous sell + refill of ONLY the payment item type (inv or GUI)"));
        send(ctx, hint("all  — continuous sell of any sellable item until none remain (no emeralds)"));
        send(ctx, hint("off  — disable continuous sell (auto_sell may still apply)"));
        send(ctx, cmd("/quickslot_config trading auto_sell_all same|all|off"));
        return 1;
    }
    /**
     * Both messages go out through sendSuccess, but the method returns 0 directly, so the command
     * result signals no success even though no error message is shown.
     */
    private static int autoSellAllNeedsConfirm(CommandContext<CommandSourceStack> ctx) {
        send(ctx, warn("auto_sell_all is EXPERIMENTAL. Confirmation required."));
        send(ctx, hint("Run: ").append(cmd("/quickslot_config trading auto_sell_all true confirm")));
        return 0;
    }
    /**
     * Sets the sell-all flag to true, then saves; the warning and the confirmation are sent only
     * after the save succeeds.
     */
    private static int confirmAutoSellAll(CommandContext<CommandSourceStack> ctx) {
        SlotPriorityConfig.setMerchantAutoTradeSellAll(true);
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        send(ctx, warn("auto_sell_all enabled. USE AT YOUR OWN RISK."));
        return send(ctx, ok("Config saved."));
    }
    /**
     * Sets the sell-all flag to false, then saves and confirms.
     */
    private static int disableAutoSellAll(CommandContext<CommandSourceStack> ctx) {
        SlotPriorityConfig.setMerchantAutoTradeSellAll(false);
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("auto_sell_all set to false"));
    }
    /**
     * The range in the text matches the integer(1, 200) argument; the threshold of 10 in the
     * warning matches the check in setTradingDelay.
     */
    private static int helpTradingDelay(CommandContext<CommandSourceStack> ctx) {
        send(ctx, header("Trading - delay"));
        send(ctx, hint("Ticks between auto-trades. Range 1-200, default 20."));
        send(ctx, warn("Values below 10 may cause performance issues or crashes."));
        return 1;
    }
    /**
     * The argument type already limits the value to 1-200. Values 1-9 produce a warning but are
     * still stored. For example, 5 sends the warning, then "Trading delay set to 5 ticks."; 20
     * skips the warning.
     */
    private static int setTradingDelay(CommandContext<CommandSourceStack> ctx) {
        int v = IntegerArgumentType.getInteger(ctx, "value");
        if (v < 10) send(ctx, warn("Delay below 10 ticks is not recommended. Use at your own risk."));
        SlotPriorityConfig.setMerchantAutoTradeDelayTicks(v);
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok("Trading delay set to " + v + " ticks."));
    }

    /**
     * The key chooses the setter, and the reply reads "<key> set to <value>". For "auto_sell" the
     * boolean becomes a mode name, true giving "stock" and false giving "off". An unknown key
     * fails inside the switch, so nothing is saved.
     */
    private static int setTradingBool(CommandContext<CommandSourceStack> ctx, String which) {
        boolean v = BoolArgumentType.getBool(ctx, "value");
        switch (which) {
            case "enable" -> SlotPriorityConfig.setMerchantEnabled(v);
            case "auto_sell" -> SlotPriorityConfig.setMerchantAutoTradeSellMode(v ? "stock" : "off");
            case "auto_buy" -> SlotPriorityConfig.setMerchantAutoTradeBuy(v);
            default -> { return fail(ctx, err("Unknown option: " + which)); }
        }
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok(which + " set to " + v));
    }

    /**
     * Each case checks the index again, maps it through its name table, stores the name, saves,
     * and replies with both the number and the name, e.g. emerald 2 gives "emerald_in_left set to
     * 2 (move_to_second_and_replace_item)". A key with no case falls out of the switch to the
     * final failure.
     */
    private static int setTradingBehaviorIndex(CommandContext<CommandSourceStack> ctx, String which) {
        int idx = IntegerArgumentType.getInteger(ctx, "index");
        switch (which) {
            case "left" -> {
                if (idx < 0 || idx > 2) return fail(ctx, err("Invalid index: " + idx + " (0-2)"));
                String v = LEFT_RIGHT_NAMES[idx];
                SlotPriorityConfig.setMerchantLeftSlotOccupied(v);
                if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
                return send(ctx, ok("left set to " + idx + " (" + v + ")"));
            }
            case "right" -> {
                if (idx < 0 || idx > 1) return fail(ctx, err("Invalid index: " + idx + " (0-1)"));
                // Right reuses the left table but is limited to indexes 0 and 1, so it can only
                // store "replace" or "do_nothing".
                String v = LEFT_RIGHT_NAMES[idx];
                SlotPriorityConfig.setMerchantRightSlotOccupied(v);
                if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
                return send(ctx, ok("right set to " + idx + " (" + v + ")"));
            }
            case "emerald" -> {
                // The upper bound here comes from the table length rather than a fixed number.
                if (idx < 0 || idx >= EMERALD_LEFT_NAMES.length) return fail(ctx, err("Invalid index: " + idx + " (0-3)"));
                String v = EMERALD_LEFT_NAMES[idx];
                SlotPriorityConfig.setMerchantEmeraldInLeftBehavior(v);
                if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
                return send(ctx, ok("emerald_in_left set to " + idx + " (" + v + ")"));
            }
            case "invfull" -> {
                if (idx < 0 || idx > 1) return fail(ctx, err("Invalid index: " + idx));
                // Index 0 stores "drop" and 1 stores "stop".
                String v = INVFULL_NAMES[idx];
                SlotPriorityConfig.setMerchantWhenInventoryFull(v);
                if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
                return send(ctx, ok("inventory_full set to " + idx + " (" + v + ")"));
            }
        }
        return fail(ctx, err("Unknown option."));
    }

    /**
     * Maps a list key to the title used in headers and replies; an unknown key is returned
     * unchanged, so a new kind without a case shows its raw key.
     */
    private static String listKindName(String kind) {
        return switch (kind) {
            case "whitelist" -> "Trading - Whitelist";
            case "pairs_emerald" -> "Trading - Pairs Emerald";
            case "blacklist_sell" -> "Trading - Auto Sell Blacklist";
            case "blacklist_buy" -> "Trading - Auto Buy Blacklist";
            case "furnace_whitelist" -> "Furnace - Whitelist";
            case "furnace_blacklist" -> "Furnace - Blacklist";
            case "furnace_hard_blacklist" -> "Furnace - Hard Blacklist";
            case "furnace_ingredient_protect" -> "Furnace - Ingredient protect";
            case "furnace_fuel_protect" -> "Furnace - Fuel protect";
            default -> kind;
        };
    }
    /**
     * Rebuilds the typed command path from the kind key. A "furnace_" prefix selects the furnace
     * root and is stripped, so "furnace_hard_blacklist" gives "furnace hard_blacklist". Any other
     * key selects trading and goes through commandName, so "whitelist" gives "trading
     * whitelist_global".
     */
    private static int helpList(CommandContext<CommandSourceStack> ctx, String kind) {
        boolean furnace = kind.startsWith("furnace_");
        String root = furnace ? "furnace" : "trading";
        String sub = furnace ? kind.substring("furnace_".length()) : commandName(kind);
        send(ctx, header(listKindName(kind)));
        // The description is chosen by kind; a key without a case gets the generic "Manage items
        // in this list." line.
        String desc = switch (kind) {
            case "whitelist" -> "Items listed here will always attempt to move to trading slots.";
            case "pairs_emerald" -> "Items listed here will use emerald_in_left set behavior.";
            case "blacklist_sell" -> "Prevents listed items from being auto-sold.";
            case "blacklist_buy" -> "Prevents listed items from being auto-bought.";
            case "furnace_whitelist" -> "Items listed here use explicit slot order overrides.";
            case "furnace_blacklist" -> "Items listed here will ignore mod configuration.";
            case "furnace_hard_blacklist" -> "Items listed here will NEVER attempt to enter a furnace.";
            case "furnace_ingredient_protect" -> "Items listed here won't be replaced for another ingredient.";
            case "furnace_fuel_protect" -> "Items listed here won't be replaced for another fuel.";
            default -> "Manage items in this list.";
        };
        send(ctx, hint(desc));
        // The three usage lines are built from root and sub, so they are only correct while
        // commandName and the "furnace_" prefix rule reproduce the literal names given to
        // listSubcommand.
        send(ctx, hint("Add:    ").append(cmd("/quickslot_config " + root + " " + sub + " add <modid:item_id>")));
        send(ctx, hint("Remove: ").append(cmd("/quickslot_config " + root + " " + sub + " remove <modid:item_id>")));
        send(ctx, hint("List:   ").append(cmd("/quickslot_config " + root + " " + sub + " list")));
        return 1;
    }
    /**
     * Maps a trading kind key back to its typed literal; only "whitelist" differs, since its
     * literal is "whitelist_global". A new trading list whose literal differs from its key needs a
     * case here.
     */
    private static String commandName(String kind) {
        return switch (kind) {
            case "whitelist" -> "whitelist_global";
            default -> kind;
        };
    }
    /**
     * Four kinds get their own titles; the rest use listKindName plus " - Items", e.g.
     * "furnace_whitelist" gives "Furnace - Whitelist - Items". The contents are printed by
     * dumpSet, sorted.
     */
    private static int listList(CommandContext<CommandSourceStack> ctx, String kind) {
        String title = switch (kind) {
            case "furnace_blacklist" -> "Furnace - Blacklist - Items";
            case "furnace_hard_blacklist" -> "Furnace - Hard Blacklist - Items";
            case "blacklist_buy" -> "Auto-Buy - Blacklist - Items";
            case "blacklist_sell" -> "Auto-Sell - Blacklist - Items";
            default -> listKindName(kind) + " - Items";
        };
        return dumpSet(ctx, title, getList(kind));
    }
    /**
     * A false result from applyListChange becomes an error, and no save happens. The wording
     * depends on direction: add says "Already present or invalid", remove says "Not found". A true
     * result saves, then replies with the list title, e.g. "Added to Trading - Whitelist:
     * minecraft:iron_ingot".
     */
    private static int modifyList(CommandContext<CommandSourceStack> ctx, String kind, boolean add) {
        String itemId = StringArgumentType.getString(ctx, "itemId");
        boolean changed = applyListChange(kind, itemId, add);
        if (!changed) return fail(ctx, err((add ? "Already present or invalid" : "Not found") + ": " + itemId));
        if (!SlotPriorityConfig.save()) return fail(ctx, err("Failed to save."));
        return send(ctx, ok((add ? "Added to " : "Removed from ") + listKindName(kind) + ": " + itemId));
    }
    /**
     * Selects the config set for a kind key; an unknown key yields an empty Set.of(), which
     * dumpSet prints as "(empty)".
     */
    private static Set<String> getList(String kind) {
        return switch (kind) {
            case "whitelist" -> SlotPriorityConfig.getMerchantWhitelist();
            case "pairs_emerald" -> SlotPriorityConfig.getMerchantPairsWithEmerald();
            case "blacklist_sell" -> SlotPriorityConfig.getMerchantAutoSellBlacklist();
            case "blacklist_buy" -> SlotPriorityConfig.getMerchantAutoBuyBlacklist();
            case "furnace_whitelist" -> SlotPriorityConfig.getFurnaceWhitelist();
            case "furnace_blacklist" -> SlotPriorityConfig.getFurnaceBlacklist();
            case "furnace_hard_blacklist" -> SlotPriorityConfig.getFurnaceHardBlacklist();
            case "furnace_ingredient_protect" -> SlotPriorityConfig.getFurnaceIngredientProtect();
            case "furnace_fuel_protect" -> SlotPriorityConfig.getFurnaceFuelProtect();
            default -> Set.of();
        };
    }
    /**
     * Dispatches to the config add or remove method for the kind and returns its boolean, which
     * modifyList treats as whether anything changed. An unknown key returns false, so it is
     * reported as already present or not found.
     */
    private static boolean applyListChange(String kind, String id, boolean add) {
        return switch (kind) {
            case "whitelist" -> add ? SlotPriorityConfig.addToMerchantWhitelist(id) : SlotPriorityConfig.removeFromMerchantWhitelist(id);
            case "pairs_emerald" -> add ? SlotPriorityConfig.addToPairsWithEmerald(id) : SlotPriorityConfig.removeFromPairsWithEmerald(id);
            case "blacklist_sell" -> add ? SlotPriorityConfig.addToAutoSellBlacklist(id) : SlotPriorityConfig.removeFromAutoSellBlacklist(id);
            case "blacklist_buy" -> add ? SlotPriorityConfig.addToAutoBuyBlacklist(id) : SlotPriorityConfig.removeFromAutoBuyBlacklist(id);
            case "furnace_whitelist" -> add ? SlotPriorityConfig.addToFurnaceWhitelist(id) : SlotPriorityConfig.removeFromFurnaceWhitelist(id);
            case "furnace_blacklist" -> add ? SlotPriorityConfig.addToFurnaceBlacklist(id) : SlotPriorityConfig.removeFromFurnaceBlacklist(id);
            case "furnace_hard_blacklist" -> add ? SlotPriorityConfig.addToFurnaceHardBlacklist(id) : SlotPriorityConfig.removeFromFurnaceHardBlacklist(id);
            case "furnace_ingredient_protect" -> add ? SlotPriorityConfig.addToIngredientProtect(id) : SlotPriorityConfig.removeFromIngredientProtect(id);
            case "furnace_fuel_protect" -> add ? SlotPriorityConfig.addToFuelProtect(id) : SlotPriorityConfig.removeFromFuelProtect(id);
            default -> false;
        };
    }

}
