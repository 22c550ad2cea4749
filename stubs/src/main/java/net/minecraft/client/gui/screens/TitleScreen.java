// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.ModListScreen;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Title Screen")); }

    /** Multiplayer, Realms and quitting are beyond the stand-in: their buttons are there and do nothing. */
    @Override
    protected void m_7856_() {
        // with no world saved, the world list goes straight on to Create World
        addButton("Singleplayer", 0, b -> f_96541_.m_91152_(new CreateWorldScreen(this)));
        addButton("Multiplayer", 1, b -> {});
        addButton("Minecraft Realms", 2, b -> {});
        addButton("Mods", 3, b -> f_96541_.m_91152_(new ModListScreen(this)));
        addButton("Options...", 4, b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)));
        addButton("Quit Game", 5, b -> {});
    }
}
