// Stand-in for Minecraft's Holder, only what this mod calls: a registered value with its id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public record Holder<T>(Identifier key, T value) {

    @Override
    public String toString() {
        return "Reference{" + key + "}";
    }
}
