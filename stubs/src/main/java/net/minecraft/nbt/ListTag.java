// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type (the type of its first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    /**
     * set and remove throw here; the game's ListTag supports both.
     */
    private final List<Tag> list = new ArrayList<>();
    byte type;

    public byte m_7060_() { return 9; }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override public void add(int i, Tag tag) {
        if (!list.isEmpty() && tag.m_7060_() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        type = tag.m_7060_();
        list.add(i, tag);
    }

    /** getString(i): "" when out of range or not a string */
    public String m_128778_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.value : "";
    }
}
