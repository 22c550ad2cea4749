// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding a row of item slots. */
public abstract class BaseContainerBlockEntity extends BlockEntity {
    private final ItemStack[] items;

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    /** getContainerSize() */
    public int m_6643_() { return items.length; }

    /** getItem(slot) */
    public ItemStack m_8020_(int slot) { return items[slot]; }

    /** setItem(slot, stack) */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }

    /**
     * Stored as given; Minecraft's containers cap its count.
     */
    public void setItem(int slot, ItemStack stack) { m_6836_(slot, stack); }
}
