// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

public interface Tag {
    /** getId(): 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 12 long array */
    byte m_7060_();
}
