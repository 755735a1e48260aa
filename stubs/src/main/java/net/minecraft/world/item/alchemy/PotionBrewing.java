// Stand-in for Minecraft's PotionBrewing, only what this mod calls: a few potion mixes.
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class PotionBrewing {

    private record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) { }

    /**
     * No container mixes exist here, so gunpowder and dragon's breath never turn a potion splash
     * or lingering, as they do in Minecraft.
     */
    private final List<Mix> mixes = List.of(
            new Mix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD),
            new Mix(Potions.WATER, Items.REDSTONE, Potions.MUNDANE),
            new Mix(Potions.WATER, Items.SUGAR, Potions.MUNDANE),
            new Mix(Potions.WATER, Items.GLOWSTONE_DUST, Potions.THICK),
            new Mix(Potions.WATER, Items.BLAZE_POWDER, Potions.MUNDANE),
            new Mix(Potions.AWKWARD, Items.SUGAR, Potions.SWIFTNESS),
            new Mix(Potions.AWKWARD, Items.BLAZE_POWDER, Potions.STRENGTH));

    public boolean isIngredient(ItemStack stack) {
        return mixes.stream().anyMatch(m -> stack.is(m.ingredient()));
    }

    public boolean isBottle(ItemStack stack) {
        return stack.is(Items.POTION) || stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION);
    }

    public boolean hasMix(ItemStack bottle, ItemStack ingredient) {
        return find(bottle, ingredient) != null;
    }

    /** The bottle brewed with the ingredient, or the bottle itself when no mix applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack bottle) {
        Mix mix = find(bottle, ingredient);
        if (mix == null) return bottle;
        return PotionContents.createItemStack(bottle.getItem(), mix.to());
    }

    private Mix find(ItemStack bottle, ItemStack ingredient) {
        if (!isBottle(bottle)) return null;
        PotionContents contents = bottle.get(DataComponents.POTION_CONTENTS);
        for (Mix mix : mixes) {
            if (contents != null && contents.is(mix.from()) && ingredient.is(mix.ingredient())) return mix;
        }
        return null;
    }
}
