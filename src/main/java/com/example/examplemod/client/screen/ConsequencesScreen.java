/*
 * Shows a confirmation prompt with a wrapped question and two stacked buttons. Only the top button
 * does anything: it records the world id with ConsequencesScreenTracker and then runs the callback
 * the caller supplied. The lower button has an empty handler and is added with f_93623_ cleared,
 * and m_7379_ switches back to the screen this prompt was opened over.
 */
package com.example.examplemod.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConsequencesScreen extends Screen {

    /**
     * Screen that m_7379_ switches back to.
     */
    private final Screen previousScreen;
    private final String worldId;
    /**
     * Run after the world id has been marked. ConsequencesScreenHandler passes a callback that
     * clears its interception flag and calls the replaced button's m_5691_.
     */
    private final Runnable onCreateWorld;

    /**
     * Gives message a value before m_7856_ replaces it, so m_88315_ never draws a null label.
     */
    private MultiLineLabel message = MultiLineLabel.f_94331_;

    public ConsequencesScreen(Screen previousScreen, String worldId, Runnable onCreateWorld) {
        super(Component.m_237113_("Consequences"));
        this.previousScreen = previousScreen;
        this.worldId = worldId;
        this.onCreateWorld = onCreateWorld;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The text wraps at the screen width less 50 pixels.
        message = MultiLineLabel.m_94341_(
                f_96547_,
                Component.m_237113_("Do you understand the consequences?"),
                f_96543_ - 50
        );

        int buttonWidth = 200;
        int buttonHeight = 20;
        int centerX = f_96543_ / 2;
        // One line height plus 2 pixels for each wrapped line. For example, 2 lines with an
        // f_92618_ of 9 give 22.
        int textHeight = message.m_5770_() * (f_96547_.f_92618_ + 2);
        // The buttons start 20 pixels below the text block, which m_88315_ draws from y 70. With
        // 22 pixels of text, the top button sits at y 112 and the second one 25 pixels lower.
        int buttonY = 70 + textHeight + 20;

        m_142416_(Button.m_253074_(Component.m_237113_("..."), btn -> {
            // The id is saved before the callback runs, so it is recorded whatever the callback
            // then does.
            ConsequencesScreenTracker.markShown(worldId);
            onCreateWorld.run();
        }).m_252987_(centerX - buttonWidth / 2, buttonY, buttonWidth, buttonHeight).m_253136_());

        Button noButton = Button.m_253074_(Component.m_237113_("No"), btn -> {
            // Do nothing
        }).m_252987_(centerX - buttonWidth / 2, buttonY + 25, buttonWidth, buttonHeight).m_253136_();
        noButton.f_93623_ = false;

        m_142416_(noButton);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Drawn centred horizontally at y 70, the same offset m_7856_ uses when it places the
        // buttons.
        message.m_6276_(graphics, f_96543_ / 2, 70);
        // The super call comes after the label, so widgets are drawn over the background and the
        // text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(previousScreen);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
