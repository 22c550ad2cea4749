// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;

    MutableComponent(String text) { this.text = text; }

    @Override public String getString() { return text; }

    /** getStyle() */
    public Style m_7383_() { return style; }

    /** setStyle(style) */
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(style): the given style over the current one */
    public MutableComponent m_130948_(Style style) { return m_6270_(style.m_131146_(this.style)); }
}
