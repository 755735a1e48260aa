/*
 * Read-only settings screen opened from the mods list. It shows where the config file lives and
 * how many brewing and furnace items are loaded. It also offers buttons to copy the path, reload
 * the config and go back. The buttons are laid out once in init(), while the text is rebuilt every
 * frame from SlotPriorityConfig. So the counts on screen change as soon as a reload triggered by
 * the button has finished.
 */
package com.elrolor.quickslotpriority.client;

import com.elrolor.quickslotpriority.SlotPriorityConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Simple in-game config viewer screen.
 *
 * Accessed via the Config button in the Mods screen.
 */
public class QuickSlotConfigScreen extends Screen {

    private final Screen parent;

    public QuickSlotConfigScreen(Screen parent) {
        super(Component.literal("Quick Slot Priority - Config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // The layout anchors to a point 60 pixels above the screen centre. For example, with a
        // 240-pixel-high window topY is 60, which puts the three 220-wide buttons at y 140, 165
        // and 200, each starting 110 pixels left of centre.
        int topY = this.height / 2 - 60;

        // Copy Config Path button
        this.addRenderableWidget(Button.builder(
                Component.literal("Copy config path to clipboard"),
                b -> {
                    // The clipboard always gets the full absolute path, unlike the on-screen
                    // label, which may be shortened.
                    if (this.minecraft != null) {
                        this.minecraft.keyboardHandler.setClipboard(
                                SlotPriorityConfig.getConfigPath().toAbsolutePath().toString()
                        );
                    }
                }
        ).bounds(centerX - 110, topY + 80, 220, 20).build());

        // Reload Config button
        this.addRenderableWidget(Button.builder(
                Component.literal("Reload config"),
                b -> SlotPriorityConfig.load()
        ).bounds(centerX - 110, topY + 105, 220, 20).build());

        // Done button
        this.addRenderableWidget(Button.builder(
                CommonComponents.GUI_DONE,
                b -> this.onClose()
        ).bounds(centerX - 110, topY + 140, 220, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        // Uses the same formula as init(), so the text stays lined up with the buttons, which
        // init() places again whenever the window is resized.
        int topY = this.height / 2 - 60;

        // Title
        graphics.centeredText(this.font, this.title, centerX, topY - 20, 0xFFFFFFFF);

        // Config path info
        graphics.centeredText(this.font,
                Component.literal("Config file location:"),
                centerX, topY, 0xFFAAAAAA);

        String path = SlotPriorityConfig.getConfigPath().toAbsolutePath().toString();
        // Truncate if too long
        if (path.length() > 60) {
            // Keeps the label at 60 characters: three dots plus the last 57. For example, a
            // 75-character path loses its first 18 characters, so the file name end of the path
            // stays visible.
            path = "..." + path.substring(path.length() - 57);
        }
        graphics.centeredText(this.font,
                Component.literal(path),
                centerX, topY + 12, 0xFFFFFFFF);

        // Item counts
        graphics.centeredText(this.font,
                Component.literal("Brewing items loaded: " + SlotPriorityConfig.getBrewingItemCount()),
                centerX, topY + 30, 0xFFCCCCCC);

        graphics.centeredText(this.font,
                Component.literal("Furnace items loaded: " + SlotPriorityConfig.getFurnaceItemCount()),
                centerX, topY + 42, 0xFFCCCCCC);

        // Info text
        graphics.centeredText(this.font,
                Component.literal("Edit the JSON file manually to change priorities."),
                centerX, topY + 60, 0xFF999999);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // Returns to the screen that opened this one, such as the mods list, instead of
            // closing all screens.
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
