// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    final String value;

    /**
     * Null is kept here; the game's valueOf throws on null.
     */
    private StringTag(String value) { this.value = value; }

    /** valueOf(text) */
    public static StringTag m_129297_(String text) { return new StringTag(text); }

    public byte m_7060_() { return 8; }
}
