/*
 * Client-side Forge listener that relabels and locks widgets on several vanilla screens, matching
 * each widget by the lowercased text of its message. After a title or pause screen finishes
 * building its widgets, it hides the multiplayer and realms entries and sets f_93623_ on exit-like
 * buttons from isScreenModifierEnabled(). Before each frame of the world-creation and LAN screens,
 * it relabels matching widgets and clears their f_93623_ flag again. Every match rests on English
 * substrings of the displayed text, and the rotating labels are picked from the wall clock.
 */
package com.example.examplemod.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.ShareToLanScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Modificador de pantallas de creación de mundos para hacerlas más aterradoras
 */
@Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CreepyWorldScreenModifier {
    
    /**
     * Constant true, so each guard below takes its active branch, and the exit buttons end up with
     * f_93623_ set to false.
     */
    private static boolean isScreenModifierEnabled() {
        return true; // Siempre activo por defecto
    }
    
    /**
     * Labels cycled onto CycleButton widgets of the world-creation screen, each starting with
     * section-sign formatting codes. The index is taken modulo the array length, so adding or
     * removing entries changes the rotation with no other edits.
     */
    private static final String[] CREEPY_TEXTS = {
        "\u00a74\u00a7lI\u0334\u0332\u034aT\u0334\u0330\u033f'\u0338\u0323\u0308S\u0337\u0330\u0308\u0301 \u0336\u031c\u0313T\u0334\u0359\u035dO\u0335\u0330\u035dO\u0334\u0318\u0350 \u0338\u0323\u0308\u0301L\u0338\u0330\u0307A\u0335\u0330\u0315T\u0338\u031c\u033d\u1e1a\u0335\u030d",
        "\u00a74\u00a7lY\u0336O\u0334U\u0335 \u0337W\u0334E\u0336R\u0334E\u0337 \u0338A\u0335L\u0336W\u0334A\u0337Y\u0335S\u0334 \u0337M\u0335I\u0334N\u0336E\u0335",
        "\u00a74\u00a7lT\u0338H\u0336E\u0334Y\u0334'\u0337R\u0338E\u0338 \u0334W\u0336A\u0338T\u0335C\u0336H\u0334I\u0336N\u0338G\u0338 \u0338T\u0337O\u0335O\u0334",
        "\u00a74\u00a7l\u0338\u0330H\u0335\u031c\u1e1a\u0336 \u0334\u0323W\u0338\u0330O\u0335\u0330N\u0334\u0330'\u0337\u031cT\u0334\u0330 \u0338\u0323L\u0335\u0330\u1e1a\u0336T\u0334\u031c \u0338\u0330Y\u0335\u0330O\u0334\u0330U\u0336\u031c",
        "\u00a74\u00a7lN\u0336O\u0337 \u0338O\u0338N\u0336E\u0338 \u0335C\u0338A\u0336N\u0334 \u0337S\u0338A\u0336V\u0337E\u0337 \u0338Y\u0335O\u0336U\u0334",
    };
    
    /**
     * Modifica las pantallas de creación de mundo y de abrir a LAN
     */
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        // This runs before every frame of the screen, so the changes are reapplied each frame and
        // also reach widgets added after init.
        if (event.getScreen() instanceof CreateWorldScreen) {
            CreateWorldScreen screen = (CreateWorldScreen) event.getScreen();
            modifyCreateWorldScreen(screen);
        }
        
        if (event.getScreen() instanceof ShareToLanScreen) {
            ShareToLanScreen screen = (ShareToLanScreen) event.getScreen();
            modifyShareToLanScreen(screen);
        }
    }
    
    /**
     * Oculta Multiplayer y Realms en el menú principal y bloquea los botones de salida
     */
    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        
        // Init.Post fires once the screen has added its widgets, so the loop over m_6702_() sees
        // them. It fires again whenever the screen re-initialises, for example on a window resize.
        if (screen instanceof TitleScreen) {
            for (GuiEventListener child : screen.m_6702_()) {
                if (child instanceof AbstractWidget w) {
                    // Matching uses the lowercased text: a widget showing "Multiplayer" becomes
                    // "multiplayer" and takes the first branch.
                    String msg = w.m_6035_().getString().toLowerCase();
                    // Bloquear Multiplayer y Realms
                    if (msg.contains("multiplayer") || msg.contains("realms")) {
                        // Multiplayer and realms entries get both flags cleared, while a quit
                        // entry only gets f_93623_ changed.
                        w.f_93624_ = false;
                        w.f_93623_ = false;
                    } else if (msg.contains("quit")) {
                        // Bloquear botón de salida solo si el modificador está activo
                        w.f_93623_ = !isScreenModifierEnabled();
                    }
                }
            }
        }
        // Only Button instances are checked here, unlike the title-screen loop, which accepts any
        // AbstractWidget.
        if (screen instanceof PauseScreen) {
            for (GuiEventListener child : screen.m_6702_()) {
                if (child instanceof Button b) {
                    String msg = b.m_6035_().getString().toLowerCase();
                    // Substrings cover several exit labels: "Save and Quit to Title" lowercases to
                    // text containing "quit", and "Disconnect" to text containing "disconnect".
                    if (msg.contains("quit") || msg.contains("disconnect") || msg.contains("return to menu")) {
                        b.f_93623_ = !isScreenModifierEnabled();
                    }
                }
            }
        }
    }
    
    private static void modifyCreateWorldScreen(CreateWorldScreen screen) {
        if (!isScreenModifierEnabled()) return;
        
        // The lambda only changes labels and flags, and it never adds or removes entries from the
        // list it iterates.
        screen.m_6702_().forEach(widget -> {
            // Modificar widgets principales
            if (widget instanceof AbstractWidget) {
                AbstractWidget abstractWidget = (AbstractWidget) widget;
                String message = abstractWidget.m_6035_().getString();
                String messageLower = message.toLowerCase();
                
                // Cambiar texto de CycleButton
                if (widget instanceof CycleButton) {
                    CycleButton<?> cycleButton = (CycleButton<?>) widget;
                    // Rota el texto cada 2 segundos
                    int textIndex = (int)(System.currentTimeMillis() / 2000) % CREEPY_TEXTS.length;
                    // A new label is set unless the current text already equals this slot's entry
                    // and also passes isCreepyText. Both branches end with f_93623_ false.
                    if (!isCreepyText(message) || !message.equals(CREEPY_TEXTS[textIndex])) {
                        String creepyText = CREEPY_TEXTS[textIndex];
                        cycleButton.m_93666_(Component.m_237113_(creepyText));
                        cycleButton.f_93623_ = false; // Desactivar
                    } else {
                        cycleButton.f_93623_ = false; // Desactivar si ya tiene texto creepy
                    }
                }
                
                // GameRules - cambiar nombre y bloquear
                if (isGameRulesButton(messageLower)) {
                    // Labels already containing "no rules" or "obey" keep their text, but f_93623_
                    // is cleared in either case.
                    if (!messageLower.contains("no rules") && !messageLower.contains("obey")) {
                        abstractWidget.m_93666_(Component.m_237113_("\u00a74\u00a7lO\u0338B\u0336E\u0334Y\u0337 \u0338O\u0335R\u0336 \u0334P\u0337E\u0335R\u0338I\u0337S\u0336H\u0334"));
                    }
                    abstractWidget.f_93623_ = false; // Siempre inactivo
                }
            }
            
            // También manejar Button regulares para Cancel y otros no-cycle
            if (widget instanceof Button) {
                Button button = (Button) widget;
                String buttonMsg = button.m_6035_().getString();
                String buttonMsgLower = buttonMsg.toLowerCase();
                
                // Cancel - bloquear
                if (buttonMsgLower.contains("cancel")) {
                    button.f_93623_ = false;
                }
                
                // Create World - cambiar por PRESSME y darle color rojo
                if (buttonMsgLower.contains("create") && (buttonMsgLower.contains("world") || buttonMsgLower.contains("new"))) {
                    if (!buttonMsg.contains("PRESSME")) {
                        button.m_93666_(Component.m_237113_("§4§lPRESSMEPRESSMEPRESSME"));
                    }
                }
                
                // GameRules también como Button regular
                if (isGameRulesButton(buttonMsgLower)) {
                    if (!buttonMsgLower.contains("no rules") && !buttonMsgLower.contains("obey")) {
                        button.m_93666_(Component.m_237113_("\u00a74\u00a7lO\u0338B\u0336E\u0334Y\u0337 \u0338O\u0335R\u0336 \u0334P\u0337E\u0335R\u0338I\u0337S\u0336H\u0334"));
                    }
                    button.f_93623_ = false;
                }
            }
        });
    }
    
    private static void modifyShareToLanScreen(ShareToLanScreen screen) {
        if (!isScreenModifierEnabled()) return;
        
        screen.m_6702_().forEach(widget -> {
            // Modificar CycleButton
            if (widget instanceof CycleButton) {
                CycleButton<?> cycleButton = (CycleButton<?>) widget;
                String message = cycleButton.m_6035_().getString();
                String messageLower = message.toLowerCase();
                
                // Comandos prohibidos en LAN - cambiar texto y desactivar
                if (messageLower.contains("command") || messageLower.contains("cheats")) {
                    if (!messageLower.contains("forbidden") && !messageLower.contains("mine")) {
                        cycleButton.m_93666_(Component.m_237113_("\u00a74\u00a7lT\u0338H\u0336I\u0334S\u0337 \u0338I\u0335S\u0336 \u0334M\u0337I\u0338N\u0336E\u0335 \u0338N\u0334O\u0337W\u0334"));
                    }
                    cycleButton.f_93623_ = false; // Desactivar
                }
            }
            
            // También AbstractWidget como respaldo
            if (widget instanceof AbstractWidget) {
                AbstractWidget abstractWidget = (AbstractWidget) widget;
                String message = abstractWidget.m_6035_().getString();
                String messageLower = message.toLowerCase();
                
                if (messageLower.contains("command") || messageLower.contains("cheats")) {
                    if (!messageLower.contains("forbidden") && !messageLower.contains("mine")) {
                        abstractWidget.m_93666_(Component.m_237113_("\u00a74\u00a7lT\u0338H\u0336I\u0334S\u0337 \u0338I\u0335S\u0336 \u0334M\u0337I\u0338N\u0336E\u0335 \u0338N\u0334O\u0337W\u0334"));
                    }
                    abstractWidget.f_93623_ = false; // Desactivar
                }
            }
        });
    }
    
    /**
     * Removes every section sign together with the character after it, then removes combining
     * marks in U+0300 to U+036F, and searches what is left for fixed uppercase phrases. Only the
     * CycleButton branch calls it.
     */
    private static boolean isCreepyText(String text) {
        // Limpiar el texto de códigos de color y caracteres especiales para mejor detección
        String cleanText = text.replaceAll("§.", "").replaceAll("[\u0300-\u036f]", "");
        
        // && binds tighter than ||, so the first test needs both substrings anywhere in the
        // cleaned text, not next to each other.
        return (cleanText.contains("IT") && cleanText.contains("TOO LATE")) ||
               cleanText.contains("YOU WERE ALWAYS MINE") ||
               cleanText.contains("HAHAHA") ||
               cleanText.contains("THEY'RE WATCHING") ||
               cleanText.contains("HE WON'T LET YOU") ||
               cleanText.contains("NO ONE CAN SAVE YOU") ||
               cleanText.contains("COMMANDS FORBIDDEN") ||
               cleanText.contains("NO RULES HERE") ||
               cleanText.contains("PRESSME");
    }
    
    private static boolean isGameRulesButton(String messageLower) {
        // This reads as (game and rule) or gamerule; for example, "Game Rules" lowercases to "game
        // rules" and matches the first pair.
        return messageLower.contains("game") && messageLower.contains("rule") ||
               messageLower.contains("gamerule");
    }
}
