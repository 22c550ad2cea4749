/*
 * Shows a minimal screen with a centered label and a Close button, and logs each time m_7856_
 * builds it.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TestScreen extends Screen {

    public TestScreen() {
        super(Component.m_237113_("Test Screen"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        watch_jar.LOGGER.info("TestScreen init() called");
        // A 100x20 button placed half its size left of and above the center taken from f_96543_
        // and f_96544_; clicking it calls m_7379_.
        Button testButton = Button.m_253074_(Component.m_237113_("Close"), button -> {
            this.m_7379_();
        })
        .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ / 2 - 10, 100, 20)
        .m_253136_();
        m_142416_(testButton);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The label sits 30 px above the center, clear of the button; super.m_88315_ runs last, so
        // its output draws over the label.
        guiGraphics.m_280137_(this.f_96547_, "TEST SCREEN IS WORKING!", this.f_96543_ / 2, this.f_96544_ / 2 - 30, 0xFFFFFF);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
