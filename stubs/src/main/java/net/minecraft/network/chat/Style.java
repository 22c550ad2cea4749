// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Immutable text style; null means "not set" (inherits). */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null);
    /**
     * Only colour, bold and italic exist here; the game's Style also holds underline, click events
     * and more.
     */
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;

    private Style(TextColor color, Boolean bold, Boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    /** getColor() */
    public TextColor m_131135_() { return color; }
    /** withColor(color) */
    public Style m_131148_(TextColor color) { return new Style(color, bold, italic); }
    /** withColor(formatting) */
    public Style m_131140_(ChatFormatting formatting) { return m_131148_(TextColor.m_131266_(formatting.m_126665_())); }
    /** withBold(bold) */
    public Style m_131136_(Boolean bold) { return new Style(color, bold, italic); }
    /** withItalic(italic) */
    public Style m_131155_(Boolean italic) { return new Style(color, bold, italic); }

    /** applyTo(parent): this style, with parent's values where this one sets none */
    public Style m_131146_(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic);
    }
}
