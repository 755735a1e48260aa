// Stand-in for Minecraft's SmokerBlockEntity, only what this mod calls: a furnace of the smoking kind.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class SmokerBlockEntity extends AbstractFurnaceBlockEntity {
    public SmokerBlockEntity(Level level) {
        super(level, RecipeType.SMOKING);
    }
}
