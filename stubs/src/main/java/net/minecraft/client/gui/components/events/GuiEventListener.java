// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components.events;

/** What takes the mouse and the keyboard in a screen. */
public interface GuiEventListener {
    /** mouseClicked(x, y, button) */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** mouseScrolled(x, y, delta) */
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    /** keyPressed(key, scancode, modifiers) */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }
    /** charTyped(c, modifiers) */
    default boolean m_5534_(char c, int modifiers) { return false; }
    /** isMouseOver(x, y) */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
    /** setFocused(focused) / isFocused() */
    void m_93692_(boolean focused);
    boolean m_93696_();
}
