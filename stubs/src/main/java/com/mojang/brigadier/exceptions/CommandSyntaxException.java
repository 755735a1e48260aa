// Stand-in for Brigadier's CommandSyntaxException, only what this mod calls: written from the mod's calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /** The message gets " at position N: <input up to N><--[HERE]" appended. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message + " at position " + cursor + ": "
                + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]");
    }
}
