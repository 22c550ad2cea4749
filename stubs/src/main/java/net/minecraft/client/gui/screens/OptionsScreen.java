// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;

/** The options menu: of its buttons, Video Settings and Done. */
public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237113_("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        addButton("Video Settings...", 0, b -> f_96541_.m_91152_(new VideoSettingsScreen(this, options)));
        addButton("Done", 5, b -> f_96541_.m_91152_(lastScreen));
    }

    @Override
    public void m_7861_() { options.m_92169_(); }
}
