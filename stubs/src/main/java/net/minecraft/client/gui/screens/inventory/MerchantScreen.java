// Stand-in for Minecraft's MerchantScreen, only what this mod calls: the trading screen of a
// merchant menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends Screen {

    private final MerchantMenu menu;

    public MerchantScreen(MerchantMenu menu) {
        super(Component.literal("Villager"));
        this.menu = menu;
    }

    public MerchantMenu getMenu() {
        return menu;
    }
}
