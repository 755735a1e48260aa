// Stand-in for Minecraft's Item, only what this mod and its jobs use: stack size, durability,
// enchantability, default data components and tags.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;

public class Item {

    final int maxStackSize;
    final int maxDamage;
    final boolean enchantable;
    final Map<DataComponentType<?>, Object> components;
    final Set<TagKey<Item>> tags;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.enchantable = properties.enchantable;
        this.components = Map.copyOf(properties.components);
        this.tags = Set.copyOf(properties.tags);
    }

    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage = 0;
        private boolean enchantable = false;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private final Set<TagKey<Item>> tags = new HashSet<>();

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        /**
         * Takes no enchantability value here, where Minecraft's takes one.
         */
        public Properties enchantable() {
            enchantable = true;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /**
         * Tags are fixed on the item here; in Minecraft, item tags come from data packs.
         */
        public Properties tag(TagKey<Item> tag) {
            tags.add(tag);
            return this;
        }
    }
}
