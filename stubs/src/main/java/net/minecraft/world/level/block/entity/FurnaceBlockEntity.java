// Stand-in for Minecraft's FurnaceBlockEntity, only what this mod calls: a furnace of the smelting kind.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public FurnaceBlockEntity(Level level) {
        super(level, RecipeType.SMELTING);
    }
}
