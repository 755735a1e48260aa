// Stand-in for Minecraft's SmokerMenu, only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(Inventory inventory, SmokerBlockEntity furnace) {
        super(inventory, furnace);
    }
}
