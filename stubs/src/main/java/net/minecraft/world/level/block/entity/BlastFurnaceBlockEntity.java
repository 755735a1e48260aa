// Stand-in for Minecraft's BlastFurnaceBlockEntity, only what this mod calls: a furnace of the blasting kind.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(Level level) {
        super(level, RecipeType.BLASTING);
    }
}
