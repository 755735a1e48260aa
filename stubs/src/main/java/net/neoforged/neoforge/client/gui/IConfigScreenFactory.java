// Stand-in for NeoForge's IConfigScreenFactory, only what this mod calls: makes a mod's config
// screen for the mods list's Config button.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
