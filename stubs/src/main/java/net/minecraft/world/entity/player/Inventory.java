// Stand-in for Minecraft's player Inventory, only what this mod and its menus use: 0-8 hotbar,
// 9-35 main, 36-39 armor (feet, legs, chest, head), 40 offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {

    public static final int OFFHAND = 40;

    public final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }
}
