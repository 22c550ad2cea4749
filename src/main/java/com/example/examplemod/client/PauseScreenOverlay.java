/*
 * Draws a support line in the bottom-right corner of the pause screen after it renders, on the
 * client only. Other screens are skipped; both strings are measured with the client font so the
 * line ends a fixed padding from the right and bottom edges.
 */
package com.example.examplemod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PauseScreenOverlay {

    private static final int ALPHA = 0xCC;
    /**
     * ARGB: 0xCC in the top byte gives both texts the same partial opacity.
     */
    private static final int COLOR_WHITE = (ALPHA << 24) | 0xFFFFFF;
    private static final int COLOR_RED  =  (ALPHA << 24) | 0xFF4444;

    private static final String LABEL = "Support: ";
    private static final String EMAIL = "helpdesk@support.example";

    private static final int PADDING_RIGHT  = 4;
    private static final int PADDING_BOTTOM = 4;

    @SubscribeEvent
    public static void onPauseScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof PauseScreen)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91062_ == null) return;

        GuiGraphics g = event.getGuiGraphics();

        int w = event.getScreen().f_96543_;
        int h = event.getScreen().f_96544_;

        int labelW = mc.f_91062_.m_92895_(LABEL);
        int emailW = mc.f_91062_.m_92895_(EMAIL);
        int totalW = labelW + emailW;
        int lineH  = mc.f_91062_.f_92618_;

        // Right-aligns the pair: width 427 with parts 45 and 120 wide gives x = 427 − 165 − 4 =
        // 258.
        int x = w - totalW - PADDING_RIGHT;
        int y = h - lineH - PADDING_BOTTOM;

        g.m_280056_(mc.f_91062_, LABEL, x,        y, COLOR_WHITE, true);
        // Starts where the label ends, so both parts read as one line in two colors.
        g.m_280056_(mc.f_91062_, EMAIL, x + labelW, y, COLOR_RED,  true);
    }
}
