// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A text box: keeps its text within its filter and max length; typing goes to the end, Backspace takes the last character. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setValue(text): refused when the filter refuses it, cut to the max length */
    public void m_94144_(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue() */
    public String m_94155_() { return value; }

    /** setMaxLength(length) */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) value = value.substring(0, length);
    }

    /** setFilter(filter) */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93624_ || !m_93696_() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) m_94144_(value + c);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled here; the game also takes Delete, arrows, Home, End and
        // copy-paste.
        if (!f_93624_ || !m_93696_() || keyCode != 259) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) graphics.m_280488_(font, value, m_252754_() + 4, m_252907_() + (height - 8) / 2, 0xE0E0E0);
    }
}
