// Stand-in for Minecraft's Identifier, only what this mod calls: a namespaced id such as "minecraft:potion".
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
