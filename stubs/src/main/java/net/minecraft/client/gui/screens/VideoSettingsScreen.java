// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.network.chat.Component;

/** Video settings: the options list (of its options, Render Distance) and Done. */
public class VideoSettingsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;
    private OptionsList list;

    public VideoSettingsScreen(Screen lastScreen, Options options) {
        super(Component.m_237113_("Video Settings"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        list = new OptionsList(f_96541_, f_96543_, f_96544_, 32, f_96544_ - 32, 25);
        list.m_232528_(options.m_231984_());
        m_142416_(list);
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> {
            options.m_92169_();
            f_96541_.m_91152_(lastScreen);
        }).m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }

    @Override
    public void m_7861_() { options.m_92169_(); }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
