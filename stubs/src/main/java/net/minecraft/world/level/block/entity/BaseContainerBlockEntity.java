// Stand-in for Minecraft's container block entities, only what this mod's menus use: the block's
// slots and the level it stands in.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.Level;

public abstract class BaseContainerBlockEntity extends SimpleContainer {

    private final Level level;

    protected BaseContainerBlockEntity(Level level, int size) {
        super(size);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
