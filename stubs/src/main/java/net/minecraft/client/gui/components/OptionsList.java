// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;

/** The list of options in an options screen: one row (entry) per option, each holding its widget. */
public class OptionsList extends AbstractContainerEventHandler implements Renderable {
    private final Minecraft minecraft;
    private final int width, top, itemHeight;
    private final List<Entry> children = new ArrayList<>();

    public OptionsList(Minecraft minecraft, int width, int height, int top, int bottom, int itemHeight) {
        this.minecraft = minecraft;
        this.width = width;
        this.top = top;
        this.itemHeight = itemHeight;
    }

    /** addBig(option): a row with the option's widget across it */
    public int m_232528_(OptionInstance<?> option) {
        children.add(new Entry(List.of(option.m_231507_(minecraft.f_91066_, width / 2 - 155, top + children.size() * itemHeight, 310))));
        return children.size() - 1;
    }

    @Override public List<Entry> m_6702_() { return children; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No scrolling or clipping here: each row draws where it was placed, unlike the game's
        // scrolling list.
        for (Entry entry : children) for (AbstractWidget w : entry.children) w.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public static class Entry extends AbstractContainerEventHandler {
        final List<AbstractWidget> children;

        Entry(List<AbstractWidget> children) { this.children = children; }

        @Override public List<AbstractWidget> m_6702_() { return children; }
    }
}
