// Stand-in for Minecraft's CommandSource, only what the stand-in needs: who reads a command's
// replies. Each reply is printed as a chat line and kept.
package net.minecraft.commands;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface CommandSource {

    /** The chat lines this source has received, oldest first. */
    List<String> chat();

    String getScoreboardName();

    default void sendSystemMessage(Component message) {
        chat().add(message.getString());
        System.out.println("[chat to " + getScoreboardName() + "] " + message.getString());
    }
}
