package com.elrolor.quickslotpriority;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What the menu tests share: a shift-click, a setting changed by command, and slots shown short. */
final class Clicks {

    private Clicks() {
    }

    static void shift(AbstractContainerMenu menu, int slot, Player player) {
        menu.clicked(slot, 0, ContainerInput.QUICK_MOVE, player);
    }

    /** Runs /quickslot_config with these arguments and checks that it took. */
    static void config(String args) {
        List<String> reply = TestHost.console("/quickslot_config " + args);
        assertTrue(!reply.isEmpty() && reply.get(0).startsWith("[OK]"), args + " -> " + reply);
    }

    /** How many of the item the player's inventory holds. */
    static int total(Player player, Item item) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    /** The slots as "4 oak_log, -, 1 potion{awkward}". */
    static String show(AbstractContainerMenu menu, int... slots) {
        return Arrays.stream(slots).mapToObj(i -> menu.getSlot(i).getItem())
                .map(s -> s.isEmpty() ? "-" : s.toString().replace("minecraft:", "").replace("potion_contents=", ""))
                .collect(Collectors.joining(", "));
    }
}
