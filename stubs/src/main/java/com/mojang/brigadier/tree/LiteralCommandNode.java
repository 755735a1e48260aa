// Stand-in for Brigadier's LiteralCommandNode, only what this mod calls: written from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    @Override
    public Object parse(StringReader reader) {
        if (!reader.getRemaining().startsWith(getName())) {
            return null;
        }
        reader.setCursor(reader.getCursor() + getName().length());
        return getName();
    }
}
