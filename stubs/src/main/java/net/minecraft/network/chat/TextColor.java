// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.chat;

public class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value; }

    /** fromRgb(rgb) */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    /**
     * Always hex here; the game prints a colour taken from a named formatting by its name.
     */
    @Override public String toString() { return String.format("#%06X", value); }
}
