// Stand-in for Minecraft's ClientPacketListener: the client's connection, only that it exists.
package net.minecraft.client.multiplayer;

public class ClientPacketListener { }
