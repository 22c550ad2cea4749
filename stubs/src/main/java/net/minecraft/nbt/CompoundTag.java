// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Named tags; typed getters give 0 / "" / an empty tag when the key is missing or of another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    public byte m_7060_() { return 10; }

    /** getAllKeys() */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** put(key, tag) */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    /** remove(key) */
    public void m_128473_(String key) { tags.remove(key); }

    /** putBoolean / putInt / putLong / putString / putLongArray */
    public void m_128379_(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }
    public void m_128356_(String key, long value) { tags.put(key, new LongTag(value)); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128388_(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }

    /** getBoolean / getInt / getLong */
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    /** getString(key) */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }
    /** getLongArray(key) */
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag a ? a.data : new long[0]; }
    /** getCompound(key) */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList(key, elementType): a new empty list unless the stored list is empty or holds that type */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.type == type) ? l : new ListTag();
    }
}
