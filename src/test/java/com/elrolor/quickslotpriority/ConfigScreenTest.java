/*
 * Checks the mod's config screen end to end through the real client: it opens the mod list,
 * selects this mod, presses its Config button and then reads and presses the screen it gets. The
 * helpers draw and press act only on the rendered text and on button labels. The steps depend on
 * their order: the reload check needs the furnace.json edit before it, and Done must bring back
 * the same mod list instance that opened the screen.
 */
package com.elrolor.quickslotpriority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.elrolor.quickslotpriority.client.QuickSlotConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {

    /**
     * Renders at mouse position 0,0 into a fresh extractor and returns the text lines in draw
     * order; the assertions below pick lines by index from this list.
     */
    private static List<String> draw(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.lines();
    }

    private static void press(Screen screen, String label) {
        // Takes the first button whose label matches exactly; orElseThrow fails the test when no
        // button has that label.
        screen.buttons().stream().filter(b -> b.getMessage().getString().equals(label)).findFirst().orElseThrow().onPress();
    }

    @Test
    void configButtonOpensTheScreenThatShowsCopiesReloadsAndReturns() throws Exception {
        TestHost.freshServer();
        // Reuses the client instance when getInstance returns one and starts a new one only when
        // it returns null.
        Minecraft mc = Minecraft.getInstance() != null ? Minecraft.getInstance() : Minecraft.start();
        ModListScreen mods = new ModListScreen();
        mc.setScreenAndShow(mods);
        mods.select(QuickSlotPriorityMod.MODID);
        press(mods, "Config");
        Screen screen = assertInstanceOf(QuickSlotConfigScreen.class, mc.screen);

        List<String> lines = draw(screen);
        System.out.println("Config screen: " + lines);
        String path = TestHost.MODULES.resolve("trading.json").toAbsolutePath().toString();
        String shown = lines.get(2);
        assertEquals(Math.min(60, path.length()), shown.length());
        assertTrue(path.endsWith(shown.replaceFirst("^\\.\\.\\.", "")), shown);
        assertEquals(List.of("Quick Slot Priority - Config", "Config file location:", shown, "Brewing items loaded: 4",
                "Furnace items loaded: 0", "Edit the JSON file manually to change priorities.",
                "Copy config path to clipboard", "Reload config", "Done"), lines);

        press(screen, "Copy config path to clipboard");
        // The copy button puts the full path on the clipboard, not the shortened line that is
        // drawn.
        assertEquals(path, mc.keyboardHandler.getClipboard());

        TestHost.write("furnace.json", TestHost.read("furnace.json")
                .replace("\"furnace_items\": []", "\"furnace_items\": [\"minecraft:beef|fuel\"]"));
        press(screen, "Reload config");
        assertEquals("Furnace items loaded: 1", draw(screen).get(4));

        press(screen, "Done");
        assertSame(mods, mc.screen);
    }
}
