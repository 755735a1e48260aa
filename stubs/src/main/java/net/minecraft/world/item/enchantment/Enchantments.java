// Stand-in for Minecraft's Enchantments, only the enchantments this mod's jobs use.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class Enchantments {
    public static final Holder<Enchantment> BINDING_CURSE = register("binding_curse", 1);
    public static final Holder<Enchantment> UNBREAKING = register("unbreaking", 3);
    public static final Holder<Enchantment> PROTECTION = register("protection", 4);

    /**
     * Holders are made directly here; Minecraft's are registry keys for data-driven enchantments.
     */
    private static Holder<Enchantment> register(String path, int maxLevel) {
        return new Holder<>(Identifier.withDefaultNamespace(path), new Enchantment(maxLevel));
    }
}
