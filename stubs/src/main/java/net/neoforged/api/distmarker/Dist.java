// Stand-in for NeoForge's Dist, only what this mod calls: the physical side the game runs as.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
