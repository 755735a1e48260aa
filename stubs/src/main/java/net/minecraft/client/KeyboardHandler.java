// Stand-in for Minecraft's KeyboardHandler, only what this mod calls: the clipboard.
package net.minecraft.client;

public class KeyboardHandler {

    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
