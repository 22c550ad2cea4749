// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens;

import java.util.List;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

/** Open to LAN: game mode and cheats for the LAN world, and Cancel (the real LAN server is beyond the stand-in). */
public class ShareToLanScreen extends Screen {
    private final Screen lastScreen;

    public ShareToLanScreen(Screen lastScreen) {
        super(Component.m_237113_("LAN World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        m_142416_(new CycleButton<>(f_96543_ / 2 - 155, 100, 150, 20, "Game Mode", List.of("Survival", "Spectator", "Creative", "Adventure")));
        m_142416_(new CycleButton<>(f_96543_ / 2 + 5, 100, 150, 20, "Allow Cheats", List.of("OFF", "ON")));
        addButton("Cancel", 4, b -> f_96541_.m_91152_(lastScreen));
    }
}
