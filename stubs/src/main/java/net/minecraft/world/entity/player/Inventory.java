// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

/** The player's slots: 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand. */
public class Inventory {
    private final ItemStack[] items = new ItemStack[41];

    { Arrays.fill(items, ItemStack.f_41583_); }

    /** getItem(slot) / setItem(slot, stack) */
    public ItemStack m_8020_(int slot) { return items[slot]; }
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
}
