// Stand-in for Minecraft's TagKey, only what this mod calls.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) { }
