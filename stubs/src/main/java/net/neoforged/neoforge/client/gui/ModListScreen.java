// Stand-in for NeoForge's mods list screen, only what the host needs: it lists the loaded mods
// and has a Config button that opens the selected mod's config screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

import standin.ModLoader;

public class ModListScreen extends Screen {

    private ModContainer selected;

    public ModListScreen() {
        super(Component.literal("Mods"));
    }

    public void select(String modId) {
        selected = ModLoader.getContainer(modId);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Config"), b -> selected
                .getCustomExtension(IConfigScreenFactory.class)
                .ifPresent(factory -> minecraft.setScreenAndShow(factory.createScreen(selected, this))))
                .bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int y = 20;
        for (ModContainer container : ModLoader.containers()) {
            graphics.centeredText(font, Component.literal(container.getModId()), width / 2, y += 12, 0xFFFFFFFF);
        }
    }
}
