// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** One option: its name in options.txt, its English caption and unit, its value; a slider over min..max for whole numbers. */
public class OptionInstance<T> {
    final String key;
    private final String caption, unit;
    private final int min, max;
    private T value;

    OptionInstance(String key, String caption, String unit, T value, int min, int max) {
        this.key = key;
        this.caption = caption;
        this.unit = unit;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    /** get() */
    public T m_231551_() { return value; }

    /** set(value) */
    public void m_231514_(T value) { this.value = value; }

    private Component message() { return Component.m_237113_(caption + ": " + value + unit); }

    /** createButton(options, x, y, width): a slider over the range */
    public AbstractWidget m_231507_(Options options, int x, int y, int width) {
        return new AbstractSliderButton(x, y, width, 20, message(), (((Integer) value) - min) / (double) (max - min)) {
            @SuppressWarnings("unchecked")
            @Override protected void m_5695_() { value = (T) Integer.valueOf(min + (int) Math.round(f_93577_ * (max - min))); }
            @Override protected void m_5697_() { m_93666_(message()); }
        };
    }
}
