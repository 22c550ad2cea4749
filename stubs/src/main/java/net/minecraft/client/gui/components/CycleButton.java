// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.network.chat.Component;

/** A button that steps through its values, labelled "Name: value". */
public class CycleButton<T> extends AbstractWidget {
    private final String name;
    private final List<T> values;
    private int index;

    /** Host: the real game builds these with CycleButton.builder(). */
    public CycleButton(int x, int y, int width, int height, String name, List<T> values) {
        super(x, y, width, height, Component.m_237113_(name + ": " + values.get(0)));
        this.name = name;
        this.values = values;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // No Shift stepping back here, unlike the game.
        index = (index + 1) % values.size();
        m_93666_(Component.m_237113_(name + ": " + values.get(index)));
    }
}
