// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/** The Mods list, with the one mod loaded selected: Config opens the mod's config screen, Done goes back. */
public class ModListScreen extends Screen {
    private final Screen parentScreen;

    public ModListScreen(Screen parentScreen) {
        super(Component.m_237113_("Mods"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void m_7856_() {
        addButton("Config", 0, b -> ModLoadingContext.get().getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class)
                .map(f -> f.screenFunction().apply(f_96541_, this)).ifPresent(f_96541_::m_91152_));
        addButton("Done", 1, b -> f_96541_.m_91152_(parentScreen));
    }
}
