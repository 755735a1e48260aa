// Stand-in for Minecraft's ItemTags, only the tags this mod calls.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> LOGS = new TagKey<>(Identifier.withDefaultNamespace("logs"));
}
