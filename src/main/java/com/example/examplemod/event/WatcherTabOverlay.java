/*
 * Replaces the player list, while its key is held and WatcherEntity reports having joined, with a
 * hand-drawn two-row list showing the local player and the watcher's name. onRenderGuiPre cancels
 * the vanilla overlay and calls renderFakeTabList, which lays out the rows and asks drawPlayerHead
 * for each icon.
 */
package com.example.examplemod.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT)
public class WatcherTabOverlay {

    private static final ResourceLocation ICONS = new ResourceLocation("textures/gui/icons.png");

    /**
     * HIGHEST priority makes this run before lower-priority listeners on the same event, so the
     * cancel below happens before they see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRenderGuiPre(RenderGuiOverlayEvent.Pre event) {
        // Only intercept the player list / tab overlay
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Only render if player is holding the player list key
        if (!mc.f_91066_.f_92099_.m_90857_()) return;

        // Only replace after the watcher has joined
        if (!WatcherEntity.hasJoined()) return;

        // Cancel vanilla tab list
        event.setCanceled(true);

        renderFakeTabList(event.getGuiGraphics(), mc);
    }

    private static void renderFakeTabList(GuiGraphics gfx, Minecraft mc) {
        int screenW = mc.m_91268_().m_85445_();

        String playerName = mc.f_91074_.m_7755_().getString();
        String watcherName = WatcherEntity.getName();

        int nameWidth = Math.max(
                mc.f_91062_.m_92895_(playerName),
                mc.f_91062_.m_92895_(watcherName)
        );

        int rowHeight = 9;
        int rowPadding = 1;
        int headSize = 8;
        int headGap = 3;
        int pingWidth = 10;
        // Width is the longer name plus head, gap, ping and margin, with a floor of 100; for
        // example, a name 50 px wide gives 50+8+2+10+20 = 90, which is raised to 100.
        int totalWidth = nameWidth + headSize + 2 + pingWidth + 20;
        totalWidth = Math.max(totalWidth, 100);

        // tableW is totalWidth + 4, so this is (screenW - tableW) / 2, which centers the table
        // horizontally.
        int tableX = (screenW - totalWidth - 4) / 2;
        int tableY = 10;
        int tableW = totalWidth + 4;
        // Two rows with padding only between them, plus a 2 px margin at top and bottom: (9+1)*2 -
        // 1 + 4 = 23.
        int tableH = (rowHeight + rowPadding) * 2 - rowPadding + 4;

        // Background
        gfx.m_280509_(tableX - 1, tableY - 1, tableX + tableW + 1, tableY + tableH + 1, 0x50000000);
        // This second fill is drawn over the first in the same translucent color, so the interior
        // is darker and a 1 px lighter rim remains.
        gfx.m_280509_(tableX, tableY, tableX + tableW, tableY + tableH, 0x50000000);

        String[] names = { playerName, watcherName };
        // This array runs parallel to names; it picks the skin or the drawn face in drawPlayerHead
        // and the ping sprite.
        boolean[] isReal = { true, false };

        for (int i = 0; i < names.length; i++) {
            int rowX = tableX + 2;
            // Rows start 2 px inside the table and step by 10, so with tableY 10 they sit at y 12
            // and 22.
            int rowY = tableY + 2 + i * (rowHeight + rowPadding);

            // Row background
            gfx.m_280509_(rowX, rowY, rowX + totalWidth, rowY + rowHeight, 0x28000000);

            // Player head
            drawPlayerHead(gfx, mc, rowX + headGap, rowY, isReal[i]);

            // Name
            gfx.m_280056_(mc.f_91062_, names[i], rowX + headGap + headSize + 2, rowY, 0xFFFFFF, false);

            // Ping icon
            int pingX = rowX + totalWidth - pingWidth - 1;
            if (isReal[i]) {
                // The two branches differ only in the u offset into the 256x256 icon sheet, 0
                // versus 80.
                gfx.m_280163_(ICONS, pingX, rowY, 0.0f, 176.0f, pingWidth, 8, 256, 256);
            } else {
                gfx.m_280163_(ICONS, pingX, rowY, 80.0f, 176.0f, pingWidth, 8, 256, 256);
            }
        }
    }

    private static void drawPlayerHead(GuiGraphics gfx, Minecraft mc, int x, int y, boolean isRealPlayer) {
        if (isRealPlayer) {
            ResourceLocation skin = mc.f_91074_.m_108560_();

            // Copies the 8x8 region at (8,8) of the 64x64 skin texture to an 8x8 square on screen.
            gfx.m_280411_(
                    skin,
                    x, y,
                    8, 8,
                    8.0f, 8.0f,
                    8, 8,
                    64, 64
            );
        } else {
            // Watcher: face is unknown
            gfx.m_280509_(x, y, x + 8, y + 8, 0xFF111111);
            // A black square inset over the dark grey one leaves a 1 px border.
            gfx.m_280509_(x + 1, y + 1, x + 7, y + 7, 0xFF000000);

            // White eyes
            gfx.m_280509_(x + 2, y + 3, x + 3, y + 4, 0xFFFFFFFF);
            // Each eye is a single white pixel on row y+3, at x+2 and x+5.
            gfx.m_280509_(x + 5, y + 3, x + 6, y + 4, 0xFFFFFFFF);
        }
    }
}
