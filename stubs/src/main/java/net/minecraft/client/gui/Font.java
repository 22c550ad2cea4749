// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui;

/** The game's font, as wide as the host needs: 6 px a character, lines 9 px apart. */
public class Font {
    /** lineHeight */
    public final int f_92618_ = 9;

    /** width(text) */
    public int m_92895_(String text) { return text.length() * 6; }
}
