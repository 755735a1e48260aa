// Stand-in for Minecraft's BrewingStandBlockEntity, only what this mod reads: 0-2 bottles,
// 3 ingredient, 4 fuel, the brew time left and the fuel charges left.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.Level;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {

    public int brewTime;
    public int fuel;

    public BrewingStandBlockEntity(Level level) {
        super(level, 5);
    }
}
