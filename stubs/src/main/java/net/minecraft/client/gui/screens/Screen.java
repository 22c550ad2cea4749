// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    /** title / children / renderables */
    private final Component f_96539_;
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    private final List<Renderable> f_169369_ = new ArrayList<>();
    /** minecraft / font / width / height */
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;

    protected Screen(Component title) { this.f_96539_ = title; }

    /** getTitle() */
    public Component m_96636_() { return f_96539_; }

    /** Lays the screen out anew at this size, between ScreenEvent.Init.Pre and Post (what setScreen and a resize call). */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        f_96540_.clear();
        f_169369_.clear();
        m_7522_(null);
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, f_96540_, this::addEventWidget))) m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, f_96540_, this::addEventWidget));
    }

    /** init() */
    protected void m_7856_() {}

    /** addRenderableWidget(widget) */
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        addEventWidget(widget);
        return widget;
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) f_169369_.add(r);
        f_96540_.add(listener);
    }

    /** Host: a 200-wide button in the middle, row by row from the top quarter down, as the vanilla menus lay theirs out. */
    protected Button addButton(String label, int row, Button.OnPress onPress) {
        return m_142416_(Button.m_253074_(Component.m_237113_(label), onPress)
                .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 24 * row, 200, 20).m_253136_());
    }

    /** children() */
    @Override
    public List<? extends GuiEventListener> m_6702_() { return f_96540_; }

    /** keyPressed: Esc closes the screen where it may, other keys go to the focused widget */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and arrow-key focus moves are not handled here, unlike the game.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : f_169369_) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground(graphics) */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    /** removed() */
    public void m_7861_() {}

    /** isPauseScreen() */
    public boolean m_7043_() { return true; }

    /** shouldCloseOnEsc() */
    public boolean m_6913_() { return true; }

    /** onClose() */
    public void m_7379_() { f_96541_.m_91152_(null); }
}
