// Stand-in for Minecraft's FurnaceMenu, only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(Inventory inventory, FurnaceBlockEntity furnace) {
        super(inventory, furnace);
    }
}
