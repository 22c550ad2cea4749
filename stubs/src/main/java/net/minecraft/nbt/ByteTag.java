// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    ByteTag(byte value) { super(value); }

    public byte m_7060_() { return 1; }
}
