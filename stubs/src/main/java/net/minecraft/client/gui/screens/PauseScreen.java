// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237113_(showPauseMenu ? "Game Menu" : "Game Paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void m_7856_() {
        if (!showPauseMenu) return;
        addButton("Back to Game", 0, b -> f_96541_.m_91152_(null));
        addButton("Options...", 1, b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)));
        addButton("Open to LAN", 2, b -> f_96541_.m_91152_(new ShareToLanScreen(this)));
        // the host's world goes on: this only goes to the title screen
        addButton("Save and Quit to Title", 3, b -> f_96541_.m_91152_(new TitleScreen()));
    }
}
