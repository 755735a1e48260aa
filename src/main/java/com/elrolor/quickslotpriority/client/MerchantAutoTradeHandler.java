package com.elrolor.quickslotpriority.client;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles auto-trading for merchant interactions.
 *
 * KEY DESIGN: Event-driven sell processing.
 * When the player moves items to the merchant input slots,
 * onItemMovedToMerchant() is called. This triggers processing
 * on the next tick — no constant polling. The handler keeps processing
 * as long as sell-all is active and the merchant inputs are not empty.
 *
 * Trades are taken by quick-moving the result slot via handleContainerInput.
 */
public class MerchantAutoTradeHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("quickslotpriority");

    /**
     * Non-null only while a merchant screen is open; every step of tick() depends on it.
     */
    private static MerchantScreen currentScreen = null;

    // Ticks to wait before the next trade attempt
    private static int tickCooldown = 0;

    // Whether a sell/buy cycle is active (triggered by item placement)
    private static boolean pendingTrade = false;

    // How many consecutive failed trade attempts (stop retrying after 3)
    private static int failStreak = 0;

    // Screen opening/closing — reset pending trade
    public static void setCurrentScreen(MerchantScreen screen) {
        // Flags reset only when a screen opens; after close they go stale, but tick() ignores them
        // while the screen is null.
        currentScreen = screen;
        if (screen != null) {
            tickCooldown = 0;
            pendingTrade = false;
            failStreak = 0;
            handlerMovingResult = false;
        }
    }

    // True while this handler is quick-moving the trade result
    private static boolean handlerMovingResult = false;

    /**
     * True only during the quick-move call in tick(); the finally block clears it even if that
     * call throws.
     */
    public static boolean isHandlerMovingResult() {
        return handlerMovingResult;
    }

    /**
     * Called whenever the player moves items from their inventory into the
     * merchant container. Kicks off a trade cycle on the next tick.
     */
    public static void onItemMovedToMerchant() {
        // Turning the feature off also cancels a cycle that is already pending.
        if (!SlotPriorityConfig.isMerchantEnabled()) {
            pendingTrade = false;
            return;
        }
        boolean anySell = SlotPriorityConfig.isMerchantAutoTradeSellAllAny()
                || SlotPriorityConfig.isMerchantAutoTradeSellAllSame()
                || SlotPriorityConfig.isMerchantAutoTradeSell();
        if (anySell || SlotPriorityConfig.isMerchantAutoTradeBuy()) {
            pendingTrade = true;
            // A fresh placement gives the new cycle a full three attempts.
            failStreak = 0;
        } else {
            pendingTrade = false;
        }
    }

    /**
     * Called every client tick. Processes the merchant state machine when a trade
     * cycle is pending.
     */
    public static void tick() {
        if (currentScreen == null) {
            return;
        }

        // Cooldown — wait between trades and between retries
        if (tickCooldown > 0) {
            // Counted down before the pending check, so a delay set by one trade keeps running
            // while idle.
            tickCooldown--;
            return;
        }

        // Nothing to do
        if (!pendingTrade) {
            return;
        }

        // Check if merchant is still enabled
        if (!SlotPriorityConfig.isMerchantEnabled()) {
            pendingTrade = false;
            return;
        }

        boolean sellAllAny = SlotPriorityConfig.isMerchantAutoTradeSellAllAny();
        boolean sellAllSame = SlotPriorityConfig.isMerchantAutoTradeSellAllSame();
        boolean autoSell = SlotPriorityConfig.isMerchantAutoTradeSell();
        boolean autoBuy = SlotPriorityConfig.isMerchantAutoTradeBuy();
        boolean anySell = sellAllAny || sellAllSame || autoSell;

        // Nothing enabled — stop
        if (!anySell && !autoBuy) {
            pendingTrade = false;
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // Losing the player, game mode or connection drops the screen as well as the cycle.
        if (mc.player == null || mc.gameMode == null || mc.getConnection() == null) {
            pendingTrade = false;
            currentScreen = null;
            return;
        }

        MerchantMenu menu = currentScreen.getMenu();
        // Stops if the menu is gone, no longer valid for the player, or replaced by another open
        // container.
        if (menu == null || !menu.stillValid(mc.player) || menu != mc.player.containerMenu) {
            pendingTrade = false;
            currentScreen = null;
            return;
        }

        // === IMMEDIATE ACTION: check result slot every available tick ===
        ItemStack result = menu.getSlot(2).getItem();
        // Slot 2 is the result and slots 0 and 1 are the inputs; an empty result ends the cycle
        // unless a sell-all mode still has inputs.
        if (result.isEmpty()) {
            // If sell-all is active, keep processing as long as the player
            // has items in the merchant input slots. Only when inputs are empty
            // do we stop.
            boolean anyInvSell = sellAllAny || sellAllSame;
            if (anyInvSell) {
                ItemStack p0 = menu.getSlot(0).getItem();
                ItemStack p1 = menu.getSlot(1).getItem();
                if (!p0.isEmpty() || !p1.isEmpty()) {
                    // Still have items — wait 2 ticks for the result slot to update.
                    tickCooldown = Math.max(tickCooldown, 2);
                    return;
                }
                // No inputs and no result — nothing to process
                pendingTrade = false;
            } else {
                pendingTrade = false;
            }
            return;
        }

        // Determine trade type
        boolean isSellTrade = SlotPriorityConfig.isEmerald(result);
        // An emerald result marks a sell trade; any other result counts as a buy.
        boolean isBuyTrade = !isSellTrade;

        // Skip if this trade type is disabled
        if (isSellTrade && !anySell) {
            pendingTrade = false;
            return;
        }
        if (isBuyTrade && !autoBuy) {
            pendingTrade = false;
            return;
        }

        // === BLACKLIST FILTER for sell trades ===
        if (isSellTrade) {
            ItemStack input0 = menu.getSlot(0).getItem();
            ItemStack input1 = menu.getSlot(1).getItem();
            // One blacklisted item in either input slot halts the whole cycle, not just that slot.
            if ((!input0.isEmpty() && SlotPriorityConfig.isInAutoSellBlacklist(input0))
                    || (!input1.isEmpty() && SlotPriorityConfig.isInAutoSellBlacklist(input1))) {
                pendingTrade = false;
                return;
            }
        }

        // === BLACKLIST FILTER for buy trades ===
        // If the result item (bought item) is blacklisted, stop
        if (isBuyTrade && SlotPriorityConfig.isInAutoBuyBlacklist(result)) {
            pendingTrade = false;
            return;
        }

        // === FULL INVENTORY: stop the cycle, or drop emeralds to make room ===
        if (isPlayerInventoryFull(mc)) {
            if ("stop".equals(SlotPriorityConfig.getMerchantWhenInventoryFull())) {
                pendingTrade = false;
                return;
            }
            tryDropEmeraldsToMakeSpace(mc, 1);
        }

        // === ATTEMPT THE TRADE ===
        try {
            handlerMovingResult = true;
            // Quick-moving slot 2 takes the trade result into the player inventory; containerId
            // ties the click to this menu.
            mc.gameMode.handleContainerInput(
                    menu.containerId, 2, 0, ContainerInput.QUICK_MOVE, mc.player
            );
            failStreak = 0;
        } catch (Exception e) {
            LOGGER.error("[QuickSlot] Trade failed", e);
            failStreak++;
            // Three consecutive throws end the cycle; fewer retry after 20 ticks, one second at
            // the normal tick rate.
            if (failStreak >= 3) {
                // 3 consecutive failures — give up
                pendingTrade = false;
                failStreak = 0;
                return;
            }
            // Cooldown and retry
            tickCooldown = 20;
            return;
        } finally {
            handlerMovingResult = false;
        }

        // Success — apply configured delay before next attempt
        tickCooldown = SlotPriorityConfig.getMerchantAutoTradeDelayTicks();

        // Sell-all stays "pending" so we keep checking each tick
        if (!anySell || !(sellAllAny || sellAllSame)) {
            // Only the two sell-all modes keep the cycle alive; plain sell or buy takes one trade
            // per placement.
            pendingTrade = false;
        }
    }

    // ---- Private helpers ----

    /**
     * Checks if all 36 player inventory slots are full.
     */
    private static boolean isPlayerInventoryFull(Minecraft mc) {
        if (mc.player == null) return false;
        // Indices 0 to 35 cover the hotbar and main inventory; armour and offhand are not counted.
        for (int i = 0; i < 36; i++) {
            if (mc.player.getInventory().getItem(i).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Frees player inventory space when it is full by dropping the first
     * emerald stack found, via handleContainerInput THROW.
     * Returns true if a free slot already exists or the drop was sent.
     */
    private static boolean tryDropEmeraldsToMakeSpace(Minecraft mc, int needed) {
        // Returns at the first empty slot without dropping anything; otherwise it throws the first
        // emerald stack found, scanning from index 0.
        if (mc.player == null || mc.gameMode == null) return false;

        Inventory inv = mc.player.getInventory();

        // If there is already a free slot, the trade can proceed.
        int emeraldInvIndex = -1;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) return true; // already have a free slot
            if (emeraldInvIndex < 0 && stack.is(Items.EMERALD)) {
                emeraldInvIndex = i;
            }
        }

        // No free slot and no emeralds to jettison — nothing we can do
        if (emeraldInvIndex < 0) return false;

        MerchantMenu menu = (currentScreen != null) ? currentScreen.getMenu() : null;
        if (menu == null) return false;

        // Menu slots 3-29 hold the main inventory (9-35), then 30-38 the hotbar (0-8)
        int menuSlot = emeraldInvIndex < 9 ? emeraldInvIndex + 30 : emeraldInvIndex - 6;

        // Drop the emerald stack
        try {
            // With THROW, button 1 drops the whole stack rather than a single item.
            mc.gameMode.handleContainerInput(
                    menu.containerId, menuSlot, 1, ContainerInput.THROW, mc.player
            );
            // True means the drop was sent, not that the slot is already free.
            return true;
        } catch (Exception e) {
            LOGGER.error("[QuickSlot] Failed to drop emerald stack for inv space", e);
            return false;
        }
    }
}
