// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    LongTag(long value) { super(value); }

    public byte m_7060_() { return 4; }
}
