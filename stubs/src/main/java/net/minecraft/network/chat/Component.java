// Stand-in for Minecraft's Component, only what this mod calls: chat text, literal or looked up
// in the lang files.
package net.minecraft.network.chat;

public interface Component {

    /** The plain text, with translation keys resolved and appended parts joined. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }
}
