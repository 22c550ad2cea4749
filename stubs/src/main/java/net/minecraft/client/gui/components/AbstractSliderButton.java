// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A slider: a click sets its value (0..1) from where along it the mouse is. */
public abstract class AbstractSliderButton extends AbstractWidget {
    /** value */
    protected double f_93577_;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        f_93577_ = Math.max(0, Math.min(1, (mouseX - (m_252754_() + 4)) / (width - 8)));
        m_5695_();
        m_5697_();
    }

    /** updateMessage() / applyValue() */
    protected abstract void m_5697_();
    protected abstract void m_5695_();
}
