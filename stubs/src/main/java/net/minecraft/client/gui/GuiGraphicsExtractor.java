// Stand-in for Minecraft's GuiGraphicsExtractor, only what this mod calls: it records the text a
// screen draws, so a run can read the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {

    public record Text(String text, int x, int y, int color) { }

    private final List<Text> drawn = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add(new Text(text.getString(), x, y, color));
    }

    /** The drawn text, top to bottom. */
    public List<String> lines() {
        return drawn.stream().sorted((a, b) -> Integer.compare(a.y(), b.y())).map(Text::text).toList();
    }
}
