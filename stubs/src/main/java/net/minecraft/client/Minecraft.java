// Stand-in for the Minecraft client, only what this mod calls plus what the host does with it: the
// player in a client-side level, its game mode and connection, the clipboard, the shown screen
// (posting ScreenEvent.Closing / Opening) and the client tick (posting ClientTickEvent.Post).
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import standin.ModLoader;

public class Minecraft {

    private static Minecraft instance;

    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public Screen screen;

    public static Minecraft getInstance() {
        return instance;
    }

    /** Starts the client; the mods must have been loaded for the client side. */
    public static Minecraft start() {
        instance = new Minecraft();
        ModLoader.post(new FMLClientSetupEvent());
        return instance;
    }

    /** Joins a world: a fresh player in a client-side level. */
    public LocalPlayer joinWorld(String name) {
        player = new LocalPlayer(new ClientLevel(), name);
        gameMode = new MultiPlayerGameMode();
        connection = new ClientPacketListener();
        return player;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setScreenAndShow(Screen next) {
        if (screen != null) ModLoader.post(new ScreenEvent.Closing(screen));
        if (next != null) ModLoader.post(new ScreenEvent.Opening(screen, next));
        screen = next;
        if (next != null) next.init(this, 427, 240);
    }

    public void tick() {
        if (player != null) player.level().tickTime();
        ModLoader.post(new ClientTickEvent.Post());
    }
}
