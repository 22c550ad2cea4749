// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A widget with a place, a size and a message; drawn as its message in the middle, grey when inactive. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x, y;
    protected final int width, height;
    private Component message;
    private boolean focused;
    /** visible / active */
    public boolean f_93624_ = true, f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** getX() / getY() / getWidth() / getHeight() */
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public int m_5711_() { return width; }
    public int m_93694_() { return height; }

    /** setPosition(x, y) */
    public void m_264152_(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** getMessage() / setMessage(message) */
    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) graphics.m_280137_(Minecraft.m_91087_().f_91062_, message.getString(), x + width / 2, y + (height - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /** mouseClicked: the left button on an active, visible widget clicks it */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        // No click sound plays here; the game plays one before onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    /** onClick(x, y) */
    public void m_5716_(double mouseX, double mouseY) {}

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override public void m_93692_(boolean focused) { this.focused = focused; }
    @Override public boolean m_93696_() { return focused; }
}
