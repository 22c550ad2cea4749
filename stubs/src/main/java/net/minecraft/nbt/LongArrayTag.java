// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

public class LongArrayTag implements Tag {
    final long[] data;

    LongArrayTag(long[] data) { this.data = data; }

    public byte m_7060_() { return 12; }
}
