// Stand-in for Minecraft's DataComponentType, only what this mod calls: the key of one data component.
package net.minecraft.core.component;

public final class DataComponentType<T> {

    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
