// Stand-in for Minecraft's ChatFormatting, only the formats this mod calls.
package net.minecraft;

public enum ChatFormatting { GOLD, AQUA, GRAY, YELLOW, WHITE, GREEN, RED, BOLD }
