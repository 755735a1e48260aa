// Stand-in for Brigadier's CommandNode, only what this mod calls: written from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** A child with the same name as an existing one replaces it. */
    public void addChild(CommandNode<S> child) {
        children.put(child.getName(), child);
    }

    /** Literal children first, then argument children, each in the order they were added. */
    public List<CommandNode<S>> getChildren() {
        return children.values().stream()
                .sorted(Comparator.comparing(child -> !(child instanceof LiteralCommandNode)))
                .toList();
    }

    /** Reads this node's text at the cursor; returns the parsed value, or null if it does not match. */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;
}
