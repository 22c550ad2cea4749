// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components.events;

import java.util.List;

/** Passes clicks and scrolls to the child under the mouse, keys and characters to the focused one. */
public abstract class AbstractContainerEventHandler implements GuiEventListener {
    private GuiEventListener focused;
    private boolean isFocused;

    /** children() */
    public abstract List<? extends GuiEventListener> m_6702_();

    /** setFocused(listener) */
    public void m_7522_(GuiEventListener listener) {
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                // No drag starts here; the game also begins one on a left click.
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : m_6702_())
            if (child.m_5953_(mouseX, mouseY)) return child.m_6050_(mouseX, mouseY, delta);
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    @Override public void m_93692_(boolean focused) { isFocused = focused; }
    @Override public boolean m_93696_() { return isFocused; }
}
