// Stand-in for Minecraft's BlastFurnaceMenu, only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(Inventory inventory, BlastFurnaceBlockEntity furnace) {
        super(inventory, furnace);
    }
}
