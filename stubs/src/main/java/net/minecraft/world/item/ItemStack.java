// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.item;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem() */
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    /** getCount() */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** isEmpty() */
    public boolean m_41619_() { return item == Items.AIR || count <= 0; }

    public boolean isEmpty() { return m_41619_(); }

    /** copy() */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        return copy;
    }

    public ItemStack copy() { return m_41777_(); }

    /** getMaxDamage() */
    public int m_41776_() { return item.m_41462_(); }

    /** getDamageValue() */
    public int m_41773_() { return damage; }

    /** setDamageValue(damage) */
    public void m_41721_(int damage) { this.damage = Math.max(0, damage); }

    @Override public String toString() { return count + " " + item; }
}
