/*
 * Reacts after each screen's widgets are set up on the client Forge event bus. On a screen whose
 * class name contains both "Experimental" and "Warning", it presses the first button labelled yes
 * or proceed. On a CreateWorldScreen, it swaps every create button for a look-alike that first
 * opens ConsequencesScreen. The static hasIntercepted flag ties these together: a replacement
 * click sets it, and only the prompt's callback clears it. While it is set, later
 * CreateWorldScreen setups are left alone and further replacement clicks do nothing.
 */
package com.example.examplemod.client.screen;

import com.example.examplemod.watch_jar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ConsequencesScreenHandler {

    /**
     * Shared between onScreenInit and the replacement buttons' handlers; cleared only inside the
     * callback given to ConsequencesScreen.
     */
    private static boolean hasIntercepted = false;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        String screenName = event.getScreen().getClass().getSimpleName();

        // Matching uses the simple class name, not a type check, and runs before the
        // CreateWorldScreen test, so warning screens never reach the replacement logic.
        if (screenName.contains("Experimental") && screenName.contains("Warning")) {
            watch_jar.LOGGER.info("[ConsequencesScreen] Detected experimental warning, auto-clicking Yes");
            autoClickYesButton(event);
            return;
        }

        if (!(event.getScreen() instanceof CreateWorldScreen)) return;
        if (hasIntercepted) return;

        List<Button> toReplace = new ArrayList<>();
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof Button button) {
                // Labels are lower-cased, so "Create New World" matches, while any label that also
                // contains "debug" is skipped.
                String text = button.m_6035_().getString().toLowerCase();
                if (text.contains("create") && !text.contains("debug")) {
                    toReplace.add(button);
                }
            }
        }

        // Buttons are collected first and replaced afterwards, so the scan above finishes before
        // any widget is removed.
        for (Button original : toReplace) {
            replaceCreateButton(original, event);
        }
    }

    private static void replaceCreateButton(Button original, ScreenEvent.Init.Post event) {
        // Removing the button from m_6702_ alone still leaves it in the renderables list, so it is
        // removed there by reflection. If that lookup fails, only a warning is logged and the
        // original stays in renderables.
        event.getScreen().m_6702_().remove(original);

        try {
            Field renderablesField = Screen.class.getDeclaredField("renderables");
            renderablesField.setAccessible(true);
            List<Renderable> renderables = (List<Renderable>) renderablesField.get(event.getScreen());
            renderables.remove(original);
        } catch (Exception e) {
            watch_jar.LOGGER.warn("[ConsequencesScreen] Could not remove original from renderables: {}", e.getMessage());
        }

        // The replacement copies the original's label, position and size, so it looks identical.
        Button replacement = Button.m_253074_(original.m_6035_(), btn -> {
            if (!hasIntercepted) {
                hasIntercepted = true;
                // The id is "world_" followed by the millisecond clock value, so each intercepted
                // click produces a new id.
                String worldId = "world_" + System.currentTimeMillis();
                Minecraft.m_91087_().m_91152_(new ConsequencesScreen(
                        event.getScreen(),
                        worldId,
                        () -> {
                            hasIntercepted = false;
                            original.m_5691_();
                        }
                ));
            }
        }).m_252987_(original.m_252754_(), original.m_252907_(),
                original.m_5711_(), original.m_93694_()).m_253136_();

        // The original object is kept alive by the callback above even though it is no longer
        // among the screen's listeners.
        event.addListener(replacement);
    }

    private static void autoClickYesButton(ScreenEvent.Init.Post event) {
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof Button button) {
                String text = button.m_6035_().getString().toLowerCase();
                if (text.contains("yes") || text.contains("proceed")) {
                    watch_jar.LOGGER.info("[ConsequencesScreen] Auto-clicking Yes on experimental warning");
                    // The button's m_5691_ is handed to m_6937_ instead of being called inline.
                    // Only the first matching button is used.
                    Minecraft.m_91087_().m_6937_(button::m_5691_);
                    return;
                }
            }
        }
        // Reached only when no button label contains "yes" or "proceed".
        watch_jar.LOGGER.warn("[ConsequencesScreen] Could not find Yes button on experimental warning");
    }
}
