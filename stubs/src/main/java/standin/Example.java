// The example: the host's part and no more. It starts the stand-in server with the mod loaded and
// its mixins applied, runs /quickslot_help as the console, then shift-clicks blaze powder from a
// player's hotbar into a brewing stand that already has fuel and an awkward potion.
package standin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Example {

    private Example() {
    }

    public static void main(String[] args) {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = ServerLifecycleHooks.startServer();

        System.out.println("> /quickslot_help");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "/quickslot_help");

        ServerPlayer player = server.placeNewPlayer("Alex", 0);
        BrewingStandBlockEntity stand = new BrewingStandBlockEntity(server.overworld());
        stand.fuel = 20;
        stand.setItem(0, PotionContents.createItemStack(Items.POTION, Potions.AWKWARD));
        BrewingStandMenu menu = new BrewingStandMenu(player.getInventory(), stand);
        player.getInventory().setItem(0, new ItemStack(Items.BLAZE_POWDER, 8));

        // Hotbar slot 0 is menu slot 32 (5 stand slots, then 27 main inventory slots).
        System.out.println("Brewing stand before: " + slots(menu) + ", hotbar 0: " + menu.getSlot(32).getItem());
        menu.clicked(32, 0, ContainerInput.QUICK_MOVE, player);
        System.out.println("Brewing stand after:  " + slots(menu) + ", hotbar 0: " + menu.getSlot(32).getItem());
    }

    private static String slots(BrewingStandMenu menu) {
        return "bottles [" + menu.getSlot(0).getItem() + ", " + menu.getSlot(1).getItem() + ", " + menu.getSlot(2).getItem()
                + "], ingredient " + menu.getSlot(3).getItem() + ", fuel " + menu.getSlot(4).getItem();
    }
}
