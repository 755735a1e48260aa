// Stand-in for Minecraft's Items, only the items this mod and its jobs use.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.equipment.Equippable;

public class Items {
    public static final Item EMERALD = register("emerald", new Item.Properties());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item.Properties());
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336).enchantable());
    public static final Item TORCH = register("torch", new Item.Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));

    public static final Item POTION = register("potion", potion());
    public static final Item SPLASH_POTION = register("splash_potion", potion());
    public static final Item LINGERING_POTION = register("lingering_potion", potion());
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item NETHER_WART = register("nether_wart", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item.Properties());
    public static final Item SUGAR = register("sugar", new Item.Properties());

    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties());
    /**
     * Block items such as logs, stone, dirt and torches are plain items here, not block items that
     * can be placed.
     */
    public static final Item OAK_LOG = register("oak_log", new Item.Properties().tag(ItemTags.LOGS));
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());

    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item STONE_BRICKS = register("stone_bricks", new Item.Properties());
    public static final Item DIRT = register("dirt", new Item.Properties());

    public static final Item BOOK = register("book", new Item.Properties().enchantable());
    /**
     * The sword has no attack damage or speed modifiers here, unlike Minecraft's.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561).enchantable());

    public static final Item LEATHER_HELMET = register("leather_helmet", armor(55, EquipmentSlot.HEAD));
    public static final Item IRON_HELMET = register("iron_helmet", armor(165, EquipmentSlot.HEAD));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", armor(363, EquipmentSlot.HEAD));
    public static final Item IRON_BOOTS = register("iron_boots", armor(195, EquipmentSlot.FEET));

    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item BREAD = register("bread", new Item.Properties());
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1));

    /**
     * Potions default to water here; Minecraft's potion items default to empty contents.
     */
    private static Item.Properties potion() {
        return new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
    }

    /**
     * Armor here has only durability, enchantability and a slot; Minecraft's armor also gives
     * armor attribute modifiers and a repair material.
     */
    private static Item.Properties armor(int durability, EquipmentSlot slot) {
        return new Item.Properties().durability(durability).enchantable().component(DataComponents.EQUIPPABLE, new Equippable(slot));
    }

    private static Item register(String path, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item(properties));
    }
}
