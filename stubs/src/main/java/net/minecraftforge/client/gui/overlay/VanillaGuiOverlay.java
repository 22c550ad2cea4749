// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.client.gui.overlay;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** The vanilla HUD overlays, in drawing order, each with what it draws. */
public enum VanillaGuiOverlay {
    /** The F3 text (its first lines), while renderDebug is on. */
    DEBUG_TEXT("debug_text") {
        @Override
        public void draw(Minecraft mc, GuiGraphics graphics) {
            LocalPlayer p = mc.f_91074_;
            if (!mc.f_91066_.f_92063_ || p == null) return;
            // Three fixed lines; vanilla F3 shows many more.
            String[] lines = {"Minecraft 1.20.1 (1.20.1/forge)",
                    String.format("XYZ: %.3f / %.5f / %.3f", p.m_20185_(), p.m_20186_(), p.m_20189_()),
                    "Block: " + p.m_20183_().m_123341_() + " " + p.m_20183_().m_123342_() + " " + p.m_20183_().m_123343_()};
            for (int i = 0; i < lines.length; i++) graphics.m_280488_(mc.f_91062_, lines[i], 2, 2 + 9 * i, 0xE0E0E0);
        }
    },
    /** The players' names while Tab is held; like vanilla, none for one player alone in singleplayer. */
    PLAYER_LIST("player_list") {
        @Override
        public void draw(Minecraft mc, GuiGraphics graphics) {
            List<ServerPlayer> players = mc.m_91092_().m_6846_().m_11314_();
            if (!mc.f_91066_.f_92099_.m_90857_() || players.size() < 2) return;
            for (int i = 0; i < players.size(); i++)
                graphics.m_280137_(mc.f_91062_, players.get(i).m_7755_().getString(), mc.m_91268_().m_85445_() / 2, 12 + 10 * i, 0xFFFFFF);
        }
    };

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) { this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id)); }

    public ResourceLocation id() { return type.id(); }
    public NamedGuiOverlay type() { return type; }

    /** Host: what the game draws for this overlay. */
    public abstract void draw(Minecraft mc, GuiGraphics graphics);
}
