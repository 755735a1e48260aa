// Stand-in for Minecraft's CommonComponents, only what this mod calls.
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component GUI_DONE = Component.literal("Done");
}
