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

    /** add(stack): into the first empty main slot; false when all are taken */
    public boolean m_36054_(ItemStack stack) {
        // Never stacks onto a matching stack here; the game fills those first.
        for (int i = 0; i < 36; i++) {
            if (items[i].m_41619_()) {
                items[i] = stack;
                return true;
            }
        }
        return false;
    }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return m_8020_(slot); }
    public void setItem(int slot, ItemStack stack) { m_6836_(slot, stack); }
}
