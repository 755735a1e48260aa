/*
 * Mod entry point that loads the slot priority config when the server starts and registers the
 * quickslot chat commands. At login it tells each player whether a load created the config or
 * failed to read it. Reload and regenerate are limited to players with gamemaster permission,
 * while sources with no player entity, such as the server console, may always run them. The
 * status-reporting paths call SlotPriorityConfig.load() and then read getLastStatus(), so they
 * judge success by the status that load leaves behind.
 */
package com.elrolor.quickslotpriority;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@Mod("quickslotpriority")
@EventBusSubscriber(modid = "quickslotpriority")
public class QuickSlotPriorityMod {

    public static final String MODID = "quickslotpriority";

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Loading here, before players can join, gives the login handler below a status to report,
        // unless the config has been loaded again since.
        SlotPriorityConfig.load();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are messaged. The messages are translatable components, so each
        // player's client shows them in its own language. CREATED sends the first-time notice,
        // ERROR sends the failure notice, and any other status stays silent.
        if (event.getEntity() instanceof ServerPlayer player) {
            var status = SlotPriorityConfig.getLastStatus();
            switch (status) {
                case CREATED -> player.sendSystemMessage(
                        Component.translatable("quickslotpriority.config.created.first_time")
                );
                case ERROR -> player.sendSystemMessage(
                        Component.translatable("quickslotpriority.config.error")
                );
                default -> {}
            }
        }
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /quickslot_help
        dispatcher.register(
                Commands.literal("quickslot_help")
                        .executes(QuickSlotPriorityMod::cmdHelp)
        );

        // /quickslot_status [category]
        dispatcher.register(QuickSlotCommands.statusCommand());

        // /quickslot_reload (OP only)
        dispatcher.register(
                Commands.literal("quickslot_reload")
                        .requires(src -> {
                            // A player must pass isPlayerOp. Any source without a ServerPlayer
                            // entity, for example the server console, is allowed.
                            Entity entity = src.getEntity();
                            if (entity instanceof ServerPlayer sp) {
                                return isPlayerOp(sp);
                            }
                            return true;
                        })
                        .executes(QuickSlotPriorityMod::cmdReload)
        );

        // /quickslot_regenerate [confirm] - deletes and regenerates config (OP only)
        // Two-step confirmation for safety
        dispatcher.register(
                Commands.literal("quickslot_regenerate")
                        .requires(src -> {
                            // Same permission rule as reload. Without the confirm literal only the
                            // warning runs, so typing the bare command never deletes anything.
                            Entity entity = src.getEntity();
                            if (entity instanceof ServerPlayer sp) {
                                return isPlayerOp(sp);
                            }
                            return true;
                        })
                        .executes(QuickSlotPriorityMod::cmdRegenConfirm)
                        .then(
                                Commands.literal("confirm")
                                        .executes(QuickSlotPriorityMod::cmdRegenExecute)
                        )
        );

        // /quickslot_config - opens in-game config editor
        dispatcher.register(QuickSlotCommands.configCommand());
    }

    // ---- Permission helper ----
    // Config commands require gamemaster-level permission.
    private static boolean isPlayerOp(ServerPlayer sp) {
        // Gamemaster is the permission tier operators use for game-changing commands. Because the
        // check sits in requires(), a player below it does not see these commands as available at
        // all.
        return sp.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    // ---- Command: /quickslot_help ----
    private static int cmdHelp(CommandContext<CommandSourceStack> ctx) {
        // Each line is sent as a separate chat message. Passing false to sendSuccess keeps these
        // lines from being broadcast to other operators. The padding spaces in the descriptions
        // roughly line up the dashes in chat.
        ctx.getSource().sendSuccess(() ->
                Component.literal("=== Quick Slot Priority - Help ===")
                        .withStyle(ChatFormatting.GOLD), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("/quickslot_help")
                        .withStyle(ChatFormatting.AQUA)
                        .append(Component.literal("     - This help menu")
                                .withStyle(ChatFormatting.GRAY)), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("/quickslot_status [brewing|furnace|trading]")
                        .withStyle(ChatFormatting.AQUA)
                        .append(Component.literal(" - Shows config status")
                                .withStyle(ChatFormatting.GRAY)), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("/quickslot_reload")
                        .withStyle(ChatFormatting.AQUA)
                        .append(Component.literal("    - Reload config file")
                                .withStyle(ChatFormatting.GRAY)), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("/quickslot_regenerate")
                        .withStyle(ChatFormatting.AQUA)
                        .append(Component.literal(" - Delete and regenerate config")
                                .withStyle(ChatFormatting.GRAY)), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("/quickslot_config")
                        .withStyle(ChatFormatting.AQUA)
                        .append(Component.literal("    - Edit config in-game")
                                .withStyle(ChatFormatting.GRAY)), false);
        // Returning 1 reports one successful execution to Brigadier.
        return 1;
    }

    // ---- Command: /quickslot_reload ----
    private static int cmdReload(CommandContext<CommandSourceStack> ctx) {
        SlotPriorityConfig.load();
        // Any status other than ERROR counts as success here, including one where the load created
        // a fresh file.
        if (SlotPriorityConfig.getLastStatus() == SlotPriorityConfig.LoadStatus.ERROR) {
            ctx.getSource().sendFailure(
                    Component.literal("[ERROR] Failed to reload config.")
                            .withStyle(ChatFormatting.RED)
            );
            // Zero marks the command as failed, matching the failure message just sent.
            return 0;
        }
        ctx.getSource().sendSuccess(() ->
                Component.literal("[OK] Config reloaded successfully.")
                        .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    // ---- Command: /quickslot_regenerate (confirmation) ----
    private static int cmdRegenConfirm(CommandContext<CommandSourceStack> ctx) {
        // Only prints a warning and the absolute file paths; nothing changes until the confirm
        // literal is run.
        ctx.getSource().sendSuccess(() ->
                Component.literal("=== WARNING ===")
                        .withStyle(ChatFormatting.GOLD), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("About to ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("DELETE")
                                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                        .append(Component.literal(" and ")
                                .withStyle(ChatFormatting.GRAY))
                        .append(Component.literal("REGENERATE")
                                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
                        .append(Component.literal(" the config.")
                                .withStyle(ChatFormatting.GRAY)), false);
        // Uses the same getConfigFilePaths() list as the confirm step, so the absolute paths shown
        // are exactly the files that step will delete. The lambda can capture path because an
        // enhanced-for variable is effectively final.
        for (Path path : SlotPriorityConfig.getConfigFilePaths()) {
            ctx.getSource().sendSuccess(() ->
                    Component.literal("File: ")
                            .withStyle(ChatFormatting.YELLOW)
                            .append(Component.literal(path.toAbsolutePath().toString())
                                    .withStyle(ChatFormatting.WHITE)), false);
        }
        ctx.getSource().sendSuccess(() ->
                Component.literal("All custom settings will be lost!")
                        .withStyle(ChatFormatting.RED), false);
        ctx.getSource().sendSuccess(() ->
                Component.literal("Run ")
                        .withStyle(ChatFormatting.GRAY)
                        .append(Component.literal("/quickslot_regenerate confirm")
                                .withStyle(ChatFormatting.AQUA))
                        .append(Component.literal(" to proceed.")
                                .withStyle(ChatFormatting.GRAY)), false);
        // Returns 1 even though nothing changed, because printing the warning itself succeeded.
        return 1;
    }

    // ---- Command: /quickslot_regenerate confirm (execute) ----
    private static int cmdRegenExecute(CommandContext<CommandSourceStack> ctx) {
        // Any exception ends in the same generic failure message and a result of 0. That covers a
        // failed delete, the status check below, or load itself. The exception details are neither
        // shown to the player nor logged here.
        try {
            // Delete the old module files, and the legacy file that load() would migrate again
            for (Path path : SlotPriorityConfig.getConfigFilePaths()) {
                File configFile = path.toFile();
                // A missing file is not an error; the load below creates it with defaults. One that
                // stays would be loaded again, so the regenerate fails.
                if (configFile.exists() && !configFile.delete()) {
                    // Throwing here skips the remaining files and both loads, so any files already
                    // deleted earlier in the loop stay deleted.
                    throw new IOException("Could not delete " + configFile);
                }
            }

            // Load fresh config (recreates the files with defaults)
            SlotPriorityConfig.load();

            // Reload from the new file
            SlotPriorityConfig.load();
            // Only the status read after the second load decides whether the regenerate is
            // reported as successful.
            if (SlotPriorityConfig.getLastStatus() == SlotPriorityConfig.LoadStatus.ERROR) {
                throw new IOException("The regenerated config could not be loaded");
            }

            ctx.getSource().sendSuccess(() ->
                    Component.literal("[OK] Config regenerated and reloaded with default values.")
                            .withStyle(ChatFormatting.GREEN), false);
            return 1;
        } catch (Exception e) {
            ctx.getSource().sendFailure(
                    Component.literal("[ERROR] Failed to regenerate config.")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }
    }
}
