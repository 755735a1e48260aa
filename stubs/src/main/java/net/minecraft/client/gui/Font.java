// Stand-in for Minecraft's Font: screens hand it on when drawing text.
package net.minecraft.client.gui;

public class Font { }
