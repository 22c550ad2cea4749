// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Create World, its tabs laid out as one page; creating leaves the menus (the host keeps its running world). */
public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private EditBox nameEdit;
    /** Host: the name of the world this screen went on to create, once it has. */
    public String created;

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.m_237113_("Create New World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - 104;
        nameEdit = m_142416_(new EditBox(f_96547_, x, 40, 208, 20, Component.m_237113_("World Name")));
        nameEdit.m_94144_("New World");
        m_142416_(new CycleButton<>(x, 70, 208, 20, "Game Mode", List.of("Survival", "Hardcore", "Creative")));
        m_142416_(new CycleButton<>(x, 94, 208, 20, "Difficulty", List.of("Normal", "Hard", "Peaceful", "Easy")));
        m_142416_(new CycleButton<>(x, 118, 208, 20, "Allow Cheats", List.of("OFF", "ON")));
        // the game rule editor is beyond the stand-in
        m_142416_(Button.m_253074_(Component.m_237113_("Game Rules"), b -> {}).m_252987_(x, 142, 208, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Create New World"), b -> {
            created = nameEdit.m_94155_();
            f_96541_.m_91152_(null);
        }).m_252987_(f_96543_ / 2 - 155, f_96544_ - 28, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> f_96541_.m_91152_(lastScreen))
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 28, 150, 20).m_253136_());
    }
}
