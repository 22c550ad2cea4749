// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft;

public enum ChatFormatting {
    YELLOW('e', 0xFFFF55);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** getColor(): the RGB colour */
    public Integer m_126665_() { return color; }

    @Override public String toString() { return "\u00a7" + code; }
}
