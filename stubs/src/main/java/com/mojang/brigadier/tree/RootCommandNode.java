// Stand-in for Brigadier's RootCommandNode, only what this mod calls: written from the mod's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, source -> true);
    }

    @Override
    public Object parse(StringReader reader) {
        return null;
    }
}
