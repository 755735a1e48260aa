// Stand-in for Minecraft's Potions, only the potions this mod's jobs use.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class Potions {
    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> MUNDANE = register("mundane");
    public static final Holder<Potion> THICK = register("thick");
    /**
     * Swiftness and strength carry no effects here; in Minecraft they give speed and strength.
     */
    public static final Holder<Potion> SWIFTNESS = register("swiftness");
    public static final Holder<Potion> STRENGTH = register("strength");

    private static Holder<Potion> register(String name) {
        return new Holder<>(Identifier.withDefaultNamespace(name), new Potion(name));
    }
}
