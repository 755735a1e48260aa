/*
 * Client-only entry point that connects the merchant auto-trade handler to the client's screen and
 * tick events, and gives the mods list a config button. Opening a MerchantScreen hands it to
 * MerchantAutoTradeHandler, and closing one clears it. Every client tick then drives the handler,
 * which returns at once while no screen is set.
 */
package com.elrolor.quickslotpriority;

import com.elrolor.quickslotpriority.client.MerchantAutoTradeHandler;
import com.elrolor.quickslotpriority.client.QuickSlotConfigScreen;

import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "quickslotpriority", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "quickslotpriority", value = Dist.CLIENT)
public class QuickSlotPriorityClient {

    /**
     * Registering this factory makes the mods list's Config button open QuickSlotConfigScreen. The
     * screen is given the mods list screen so that Done can return to it.
     */
    public QuickSlotPriorityClient(ModContainer container) {
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (modContainer, modListScreen) -> new QuickSlotConfigScreen(modListScreen)
        );
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
    }

    // Track when the merchant screen opens
    @SubscribeEvent
    static void onScreenOpening(ScreenEvent.Opening event) {
        if (event.getNewScreen() instanceof MerchantScreen ms) {
            MerchantAutoTradeHandler.setCurrentScreen(ms);
        }
    }

    // Clean up when the merchant screen closes
    @SubscribeEvent
    static void onScreenClosing(ScreenEvent.Closing event) {
        // Only a closing merchant screen clears the handler; closing any other screen leaves the
        // stored one in place.
        if (event.getScreen() instanceof MerchantScreen) {
            MerchantAutoTradeHandler.setCurrentScreen(null);
        }
    }

    // Tick the auto-trade handler
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MerchantAutoTradeHandler.tick();
    }
}
