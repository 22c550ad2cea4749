// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.item;

public class Item {
    private final String id;
    private final int maxDamage;

    /** maxDamage: durability of a tool, 0 for items that do not wear. */
    public Item(String id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    /** getMaxDamage() */
    public int m_41462_() { return maxDamage; }

    @Override public String toString() { return id; }
}
