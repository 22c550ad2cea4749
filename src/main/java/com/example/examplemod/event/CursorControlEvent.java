/*
 * Takes over the player's input on the client and scripts a walk through the pause, options and
 * video settings screens that sets render distance to 2, then returns to the game. onClientTick
 * drives it: on each END-phase tick it counts ticks per player UUID, starts the run at a fixed
 * tick, and while eventActive advances the updateEventState state machine and eases the cursor
 * toward a target with forceCursorPosition. The mouse, scroll, key and screen-opening handlers
 * cancel the player's own input and screen changes during a run, letting through only the screen
 * changes the machine marks with allowNextScreenChange. From the second run onward a lock flag is
 * saved to a file, and while it is set each tick and each video settings screen init forces render
 * distance back to 2. All state is static and shared across the handlers, and
 * startCursorControlEvent refuses to begin while eventActive, so only one run exists at a time.
 */
package com.example.examplemod.event;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.VideoSettingsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class CursorControlEvent {

    /**
     * Delay before the automatic trigger, in seconds; onClientTick converts it at 20 ticks per
     * second, so 10410 × 20 = 208200 ticks.
     */
    private static final int TRIGGER_DELAY_SECONDS = 10410;

    /**
     * Ticks counted per player UUID since that UUID was first seen; entries are added in
     * onClientTick and never removed, so the count keeps running across rejoins within the same
     * game process.
     */
    private static final Map<UUID, Integer> playerJoinTicks = new HashMap<>();
    /**
     * Per-UUID flag set once the trigger tick has been reached, whether or not the run actually
     * started, so each UUID gets at most one automatic trigger per process.
     */
    private static final Map<UUID, Boolean> eventTriggered = new HashMap<>();
    /**
     * Master switch read by every input and screen handler; true from startCursorControlEvent
     * until stopCursorControl or forceStopEvent clears it.
     */
    private static boolean eventActive = false;
    private static EventState currentState = EventState.IDLE;
    /**
     * Ticks spent in currentState; updateEventState increments it before its switch and each
     * transition resets it to 0, so the first tick in a new state sees 1.
     */
    private static int stateTimer = 0;
    /**
     * Cursor goal in window pixels, set by moveToButton or the MOVING_TO_BUTTON case as a GUI
     * coordinate multiplied by the GUI scale.
     */
    private static double targetMouseX = 0;
    private static double targetMouseY = 0;
    /**
     * Position the cursor is eased through by forceCursorPosition and written to GLFW each tick;
     * seeded to the centre of the window area when a run starts.
     */
    private static double currentMouseX = 0;
    private static double currentMouseY = 0;
    /**
     * Render distance captured on the first tick of FINDING_RENDER_DISTANCE; -1 means not captured
     * and is set again at every start and stop.
     */
    private static int originalRenderDistance = -1;
    /**
     * Number of runs started, persisted in the lock file; reaching 2 sets renderDistanceLocked.
     */
    private static int eventOccurrenceCount = 0;
    /**
     * When true, onClientTick, onScreenInit and loadLockState force render distance to 2; it
     * survives restarts through the lock file and is cleared only by Ctrl+F9.
     */
    private static boolean renderDistanceLocked = false;
    /**
     * File name resolved against the directory in f_91069_; the file holds one eventCount line and
     * one locked line.
     */
    private static final String LOCK_FILE_NAME = "cursor_control_lock.dat";
    /**
     * Per-tick cursor step in pixels, carried between ticks so movement speeds up and slows down
     * instead of jumping.
     */
    private static double velocityX = 0;
    private static double velocityY = 0;
    /**
     * Fraction of the remaining distance used as the desired step each tick; with 100 px left the
     * desired step is 15 px.
     */
    private static final double SMOOTHING_FACTOR = 0.15;
    /**
     * Upper bound on cursor speed in pixels per tick; faster vectors are scaled down keeping their
     * direction.
     */
    private static final double MAX_VELOCITY = 8.0;
    /**
     * GLFW cursor input mode saved when a run starts and put back by stopCursorControl and
     * forceStopEvent.
     */
    private static int previousCursorMode = GLFW.GLFW_CURSOR_NORMAL;
    /**
     * One-shot pass for onScreenOpen: each scripted screen change sets it just before the call and
     * the next Opening event consumes it, so the player's own screen changes are still cancelled.
     */
    private static boolean allowNextScreenChange = false;
    /**
     * Screen that was open when the options button was activated, handed back to m_91152_ in
     * CLICKING_DONE_OPTIONS to return to it.
     */
    private static Screen trackedOptionsParent = null;
    /**
     * Screen that was open when the video settings button was activated; the return target in
     * CLICKING_DONE_VIDEO and the parent passed when setRenderDistanceAndRefresh rebuilds the
     * video screen.
     */
    private static Screen trackedVideoParent = null;

    /**
     * Lower-cased once with Locale.ROOT so the contains checks below do not depend on the default
     * locale; the three flags are only read to label the platform in debugLog messages.
     */
    private static final String OS_NAME = System.getProperty("os.name").toLowerCase(Locale.ROOT);
    private static final boolean IS_WINDOWS = OS_NAME.contains("win");
    private static final boolean IS_MAC = OS_NAME.contains("mac") || OS_NAME.contains("darwin");
    /**
     * Matches "nux" as in "linux" or "nix"; if several flags were true, the labels check Windows
     * first, then macOS, then Linux.
     */
    private static final boolean IS_LINUX = OS_NAME.contains("nux") || OS_NAME.contains("nix");

    /**
     * Steps of the sequence in the order updateEventState normally walks them; IDLE means no run,
     * and the machine may jump from WAITING_FOR_OPTIONS_SCREEN or MOVING_TO_VIDEO_SETTINGS
     * straight to FINDING_RENDER_DISTANCE, and from FINDING_RENDER_DISTANCE to
     * MOVING_TO_DONE_VIDEO.
     */
    private enum EventState {
        IDLE,
        PAUSING_GAME,
        WAITING_FOR_PAUSE_SCREEN,
        MOVING_TO_OPTIONS,
        CLICKING_OPTIONS,
        WAITING_FOR_OPTIONS_SCREEN,
        MOVING_TO_VIDEO_SETTINGS,
        CLICKING_VIDEO_SETTINGS,
        WAITING_FOR_VIDEO_SCREEN,
        FINDING_RENDER_DISTANCE,
        MOVING_TO_BUTTON,
        MOVING_TO_DONE_VIDEO,
        CLICKING_DONE_VIDEO,
        WAITING_FOR_OPTIONS_AFTER_VIDEO,
        MOVING_TO_DONE_OPTIONS,
        CLICKING_DONE_OPTIONS,
        WAITING_FOR_PAUSE_AFTER_OPTIONS,
        MOVING_TO_RESUME,
        CLICKING_RESUME,
        RESTORING_CONTROL
    }

    // ===== EVENT HANDLERS =====

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        // Cancels the mouse button event and also sets its result to DENY, at HIGHEST priority, so
        // the player's clicks are refused during a run.
        if (eventActive) {
            event.setCanceled(true);
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // Scroll input is cancelled too, so the wheel cannot move sliders or lists while the
        // sequence is working on them.
        if (eventActive) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKeyInput(InputEvent.Key event) {
        // The Ctrl+F9 check below runs whether or not a run is active, so the reset works at any
        // time a player exists.
        Minecraft mc = Minecraft.m_91087_();
        
        // Ctrl+F9 resets the persistent lock state
        if (event.getKey() == GLFW.GLFW_KEY_F9 && event.getAction() == GLFW.GLFW_PRESS) {
            // Both Ctrl keys are polled directly from GLFW on the window handle instead of from
            // the event's modifier bits.
            long windowHandle = mc.m_91268_().m_85439_();
            boolean ctrlPressed = GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ||
                                 GLFW.glfwGetKey(windowHandle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            
            // Requires f_91074_ to be non-null, the same value onClientTick treats as a player
            // being present; without it the key falls through to the active-run check.
            if (ctrlPressed && mc.f_91074_ != null) {
                // Both persistent values are cleared and saved at once, so the next start counts
                // as occurrence 1 and the lock is not reloaded on a later join.
                eventOccurrenceCount = 0;
                renderDistanceLocked = false;
                saveLockState();
                
                System.out.println("╔════════════════════════════════════════╗");
                System.out.println("║  DEBUG: LOCK RESET                     ║");
                System.out.println("║  Event count: 0                        ║");
                System.out.println("║  Render unlocked: YES                  ║");
                System.out.println("╚════════════════════════════════════════╝");
                
                // Only a render distance of exactly 2, the value the lock forces, is changed to
                // 10; any other current value is left alone.
                if (mc.f_91066_ != null && mc.f_91066_.m_231984_().m_231551_() == 2) {
                    mc.f_91066_.m_231984_().m_231514_(10);
                    mc.f_91066_.m_92169_();
                    System.out.println("[CursorControl] Render distance restored to 10");
                }
                return;
            }
        }

        // From here on the handler only acts during a run.
        if (!eventActive) return;

        // Escape is swallowed on press and on repeat, so holding it cannot close the screens the
        // sequence has opened.
        if (event.getKey() == GLFW.GLFW_KEY_ESCAPE &&
                (event.getAction() == GLFW.GLFW_PRESS || event.getAction() == GLFW.GLFW_REPEAT)) {
            event.setCanceled(true);
        }
    }

    /**
     * Gatekeeper for every screen change during a run; outside a run every screen opens normally.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpen(ScreenEvent.Opening event) {
        if (!eventActive) return;

        // Consumes the pass set just before a scripted change; clearing it here lets exactly that
        // one change through.
        if (allowNextScreenChange) {
            allowNextScreenChange = false;
            return;
        }

        // Any other opening during a run, whether from the player or from the game, is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Runs at LOWEST priority after a screen's widgets are built, so the slider to disable
        // already exists; nothing happens unless the lock is on.
        if (!renderDistanceLocked) return;

        Minecraft mc = Minecraft.m_91087_();
        
        if (event.getScreen() != null) {
            // isVideoSettingsScreen also matches by title, so a video screen of another class with
            // a matching title is handled too.
            if (isVideoSettingsScreen(event.getScreen())) {
                try {
                    // The option is pinned to 2 and saved before the slider is disabled, so the
                    // rebuilt screen shows the locked value.
                    mc.f_91066_.m_231984_().m_231514_(2);
                    mc.f_91066_.m_92169_();
                    
                    replaceRenderDistanceWidget(event.getScreen());
                } catch (Exception e) {
                    logError("Error in screen init", e);
                }
            }
        }
    }

    /**
     * Per-tick driver: enforces the lock, keeps the per-UUID tick count, fires the trigger once,
     * and steps the state machine and cursor while a run is active.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Each client tick fires for two phases; acting only on END counts one step per tick,
        // which the 20-ticks-per-second trigger maths relies on.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        // With no player or world there is nothing to drive; a run in progress is ended through
        // forceStopEvent, which does not change screens.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            if (eventActive) {
                forceStopEvent();
            }
            return;
        }

        // Checked before the join bookkeeping, so the lock is enforced on every tick a player is
        // present, and options are saved only when the value has drifted from 2.
        if (renderDistanceLocked) {
            if (mc.f_91066_.m_231984_().m_231551_() != 2) {
                try {
                    mc.f_91066_.m_231984_().m_231514_(2);
                    mc.f_91066_.m_92169_();
                    debugLog("Enforced render distance lock");
                } catch (Exception e) {
                    logError("Error enforcing render distance", e);
                }
            }
        }

        UUID playerId = mc.f_91074_.m_20148_();

        // First tick for this UUID: starts its counter at 0 and loads the persistent state, so the
        // file is read once per UUID per process rather than on every world join.
        if (!playerJoinTicks.containsKey(playerId)) {
            playerJoinTicks.put(playerId, 0);
            eventTriggered.put(playerId, false);
            loadLockState();
            System.out.println("╔════════════════════════════════════════╗");
            System.out.println("║  CURSOR CONTROL EVENT LOADED           ║");
            System.out.println("║  Triggers in " + TRIGGER_DELAY_SECONDS + " seconds                   ║");
            System.out.println("║  Press F8 for manual trigger           ║");
            if (renderDistanceLocked) {
                System.out.println("║                                        ║");
                System.out.println("║  ⚠ RENDER DISTANCE IS LOCKED ⚠       ║");
            }
            System.out.println("╚════════════════════════════════════════╝");
        }

        // Read before the increment, so the first tick sees 0 and the trigger matches on the
        // 208201st tick after the UUID was first seen.
        int ticksSinceJoin = playerJoinTicks.get(playerId);
        playerJoinTicks.put(playerId, ticksSinceJoin + 1);

        int triggerTick = TRIGGER_DELAY_SECONDS * 20;

        // Exact equality matches one tick only; the eventTriggered flag adds a second guard
        // against a repeat.
        if (ticksSinceJoin == triggerTick && !eventTriggered.get(playerId)) {
            int currentRenderDistance = mc.f_91066_.m_231984_().m_231551_();

            System.out.println("╔════════════════════════════════════════╗");
            System.out.println("║   " + TRIGGER_DELAY_SECONDS + " SECOND MARK REACHED              ║");
            System.out.println("╚════════════════════════════════════════╝");

            // With render distance already 2 or lower the run is skipped: a value of 3 starts it,
            // 2 does not.
            if (currentRenderDistance > 2) {
                debugLog("✓ Render distance OK (" + currentRenderDistance + ")");
                System.out.println("[CursorControl] *** TRIGGERING EVENT ***");
                startCursorControlEvent();
            } else {
                System.out.println("[CursorControl] ✗ Event BLOCKED: render distance is " + currentRenderDistance + " (needs > 2)");
                System.out.println("[CursorControl] Set render distance to 3+ and rejoin, or press F8");
            }

            // Marked even when blocked, so this UUID gets no further automatic attempt in this
            // process.
            eventTriggered.put(playerId, true);
        }

        // The state machine runs before the cursor step, so a target set by this tick's state is
        // used by this tick's movement.
        if (eventActive) {
            updateEventState(mc);
            forceCursorPosition();
        }
    }

    // ===== RENDER DISTANCE LOCK SYSTEM =====

    private static void replaceRenderDistanceWidget(Screen screen) {
        try {
            // Same three-stage search FINDING_RENDER_DISTANCE uses; when it finds nothing the
            // screen is left as built.
            AbstractWidget renderWidget = findRenderDistanceWidget(screen);
            
            if (renderWidget != null) {
                // f_93623_ is set to false on the found widget before its label is swapped.
                renderWidget.f_93623_ = false;
                
                String[] creepyMessages = {
                    "I TOLD YOU TO STOP",
                    "WHY WON'T YOU LISTEN",
                    "STOP CHANGING ME",
                    "YOU SHOULDN'T HAVE DONE THAT",
                    "RENDER DISTANCE: OBEY",
                    "NO. STOP. NOW.",
                    "I'M WATCHING YOU"
                };
                
                // The cast applies to the seconds value and % then picks one of 7 messages; at
                // 1,000,003 seconds, 1000003 % 7 = 4 selects "RENDER DISTANCE: OBEY", and the pick
                // changes once a second.
                int messageIndex = (int) (System.currentTimeMillis() / 1000) % creepyMessages.length;
                String message = creepyMessages[messageIndex];
                
                try {
                    // getDeclaredField looks only in AbstractWidget itself, not its subclasses; a
                    // missing name falls through to the list of other names.
                    Field messageField = AbstractWidget.class.getDeclaredField("message");
                    messageField.setAccessible(true);
                    // §c is the game's formatting code for red text, placed in front of the chosen
                    // message.
                    messageField.set(renderWidget, Component.m_237113_("§c" + message));
                } catch (NoSuchFieldException e) {
                    // Only NoSuchFieldException reaches the fallback; any other reflection failure
                    // goes to the outer catch and is logged.
                    tryAlternativeMessageFields(renderWidget, "§c" + message);
                }
                
                debugLog("Render distance widget disabled and replaced with warning message");
            }
        } catch (Exception e) {
            logError("Error replacing render distance widget", e);
        }
    }

    private static void tryAlternativeMessageFields(AbstractWidget widget, String message) {
        // Names are tried in order and the first field that accepts the Component ends the search;
        // a missing name or a field of another type throws and the loop moves on.
        String[] fieldNames = {"message", "f_93614_", "narrationMessage", "displayString", "text"};
        
        for (String fieldName : fieldNames) {
            try {
                Field field = AbstractWidget.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(widget, Component.m_237113_(message));
                return;
            } catch (Exception e) {
                continue;
            }
        }
        
        // Reached only after every name failed; logError accepts a null exception and prints just
        // the message.
        logError("Could not find message field in widget", null);
    }

    // ===== CURSOR POSITIONING =====

    private static void forceCursorPosition() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            long windowHandle = mc.m_91268_().m_85439_();

            // The distance is measured before this tick's move, so the snap check below uses the
            // gap at the start of the tick.
            double dx = targetMouseX - currentMouseX;
            double dy = targetMouseY - currentMouseY;

            // Desired step is 15% of the remaining gap, so the cursor slows as it closes in.
            double springForceX = dx * SMOOTHING_FACTOR;
            double springForceY = dy * SMOOTHING_FACTOR;

            // Velocity moves 30% of the way toward the desired step, giving inertia. From rest
            // with dx = 100: desired 15, velocity 4.5; next tick dx = 95.5, desired 14.325,
            // velocity 7.4475; next dx ≈ 88.05, velocity ≈ 9.18, which the cap below cuts to 8.
            velocityX += (springForceX - velocityX) * 0.3;
            velocityY += (springForceY - velocityY) * 0.3;

            double speed = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            // Dividing by speed and multiplying by MAX_VELOCITY keeps the direction and limits the
            // step length to 8 pixels.
            if (speed > MAX_VELOCITY) {
                velocityX = (velocityX / speed) * MAX_VELOCITY;
                velocityY = (velocityY / speed) * MAX_VELOCITY;
            }

            currentMouseX += velocityX;
            currentMouseY += velocityY;

            // Within half a pixel on both axes the cursor is placed exactly on target and stopped,
            // which lets isAtTarget see zero velocity and ends small back-and-forth moves.
            if (Math.abs(dx) < 0.5 && Math.abs(dy) < 0.5) {
                currentMouseX = targetMouseX;
                currentMouseY = targetMouseY;
                velocityX = 0;
                velocityY = 0;
            }

            try {
                // Written every tick whether or not it moved, which pins the cursor at the
                // scripted spot during a run; a GLFW failure is only logged so the state machine
                // carries on.
                GLFW.glfwSetCursorPos(windowHandle, currentMouseX, currentMouseY);
            } catch (Exception e) {
                logError("Cursor positioning failed (platform restriction)", e);
            }
        } catch (Exception e) {
            logError("Error in forceCursorPosition", e);
        }
    }

    // ===== STATE MACHINE =====

    private static void updateEventState(Minecraft mc) {
        // Counted before the switch, so thresholds like > 10 mean at least 11 ticks spent in that
        // state.
        stateTimer++;

        try {
            switch (currentState) {
                case PAUSING_GAME:
                    // Waits over 5 ticks, then opens a PauseScreen; the pass flag is set just
                    // before so onScreenOpen lets it through.
                    if (stateTimer > 5) {
                        try {
                            allowNextScreenChange = true;
                            mc.m_91152_(new PauseScreen(true));
                            currentState = EventState.WAITING_FOR_PAUSE_SCREEN;
                            stateTimer = 0;
                            debugLog("State: PAUSING_GAME -> WAITING_FOR_PAUSE_SCREEN");
                        } catch (Exception e) {
                            logError("Error pausing game", e);
                            stopCursorControl();
                        }
                    }
                    break;

                case WAITING_FOR_PAUSE_SCREEN:
                    // Needs a PauseScreen plus 10 ticks to settle; after 100 ticks, about 5
                    // seconds at 20 ticks per second, without one the run ends.
                    if (mc.f_91080_ instanceof PauseScreen && stateTimer > 10) {
                        currentState = EventState.MOVING_TO_OPTIONS;
                        stateTimer = 0;
                        debugLog("State: WAITING_FOR_PAUSE_SCREEN -> MOVING_TO_OPTIONS");
                    } else if (stateTimer > 100) {
                        System.out.println("[CursorControl] Timeout waiting for pause screen");
                        stopCursorControl();
                    }
                    break;

                case MOVING_TO_OPTIONS:
                    if (mc.f_91080_ instanceof PauseScreen) {
                        // The button is looked up each tick rather than cached, so the target
                        // follows the current screen instance.
                        Button optionsButton = findButtonByTextVariants(mc.f_91080_, "Options", "Settings");
                        if (optionsButton != null) {
                            moveToButton(mc, optionsButton);
                            // Needs more than 30 ticks of travel and a settled cursor, so the move
                            // runs for at least 31 ticks even when the button is already under the
                            // cursor.
                            if (stateTimer > 30 && isAtTarget()) {
                                currentState = EventState.CLICKING_OPTIONS;
                                stateTimer = 0;
                                debugLog("State: MOVING_TO_OPTIONS -> CLICKING_OPTIONS");
                            }
                        } else if (stateTimer > 100) {
                            System.out.println("[CursorControl] Options button not found");
                            stopCursorControl();
                        }
                    }
                    break;

                case CLICKING_OPTIONS:
                    if (stateTimer > 10 && mc.f_91080_ instanceof PauseScreen) {
                        Button optionsButton = findButtonByTextVariants(mc.f_91080_, "Options", "Settings");
                        if (optionsButton != null) {
                            try {
                                // The pause screen is remembered and the pass set before m_5691_
                                // on the button, so the screen that opens gets through and
                                // CLICKING_DONE_OPTIONS can later return to the remembered one.
                                trackedOptionsParent = mc.f_91080_;
                                allowNextScreenChange = true;
                                optionsButton.m_5691_();
                                currentState = EventState.WAITING_FOR_OPTIONS_SCREEN;
                                stateTimer = 0;
                                debugLog("State: CLICKING_OPTIONS -> WAITING_FOR_OPTIONS_SCREEN");
                            } catch (Exception e) {
                                logError("Error clicking options", e);
                                stopCursorControl();
                            }
                        }
                    }
                    break;

                // A class named VideoOptionsScreen contains "OptionsScreen" and not
                // "VideoSettingsScreen", so isOptionsScreen accepts it too; testing for a video
                // screen first, below, sends it to FINDING_RENDER_DISTANCE.
                case WAITING_FOR_OPTIONS_SCREEN:
                    // If the video settings screen is already open, skip the options steps
                    if (mc.f_91080_ != null && isVideoSettingsScreen(mc.f_91080_) && stateTimer > 10) {
                        debugLog("Already in Video Settings! Skipping ahead...");
                        currentState = EventState.FINDING_RENDER_DISTANCE;
                        stateTimer = 0;
                    } else if (mc.f_91080_ != null && isOptionsScreen(mc.f_91080_) && stateTimer > 10) {
                        currentState = EventState.MOVING_TO_VIDEO_SETTINGS;
                        stateTimer = 0;
                        debugLog("State: WAITING_FOR_OPTIONS_SCREEN -> MOVING_TO_VIDEO_SETTINGS");
                    } else if (stateTimer > 100) {
                        System.out.println("[CursorControl] Timeout waiting for options screen");
                        stopCursorControl();
                    }
                    break;

                case MOVING_TO_VIDEO_SETTINGS:
                    if (mc.f_91080_ != null) {
                        // Checked before the options branch, so a video screen already showing
                        // skips the move and click.
                        if (isVideoSettingsScreen(mc.f_91080_)) {
                            currentState = EventState.FINDING_RENDER_DISTANCE;
                            stateTimer = 0;
                            debugLog("State: MOVING_TO_VIDEO_SETTINGS -> FINDING_RENDER_DISTANCE");
                        } else if (isOptionsScreen(mc.f_91080_)) {
                            // "Video Settings" is tried before "Graphics"; either label qualifies
                            // by contains.
                            Button videoButton = findButtonByTextVariants(mc.f_91080_, "Video Settings", "Graphics");
                            if (videoButton != null) {
                                moveToButton(mc, videoButton);
                                if (stateTimer > 30 && isAtTarget()) {
                                    currentState = EventState.CLICKING_VIDEO_SETTINGS;
                                    stateTimer = 0;
                                    debugLog("State: MOVING_TO_VIDEO_SETTINGS -> CLICKING_VIDEO_SETTINGS");
                                }
                            } else if (stateTimer > 100) {
                                System.out.println("[CursorControl] Video Settings button not found");
                                stopCursorControl();
                            }
                        }
                    }
                    break;

                case CLICKING_VIDEO_SETTINGS:
                    if (stateTimer > 10 && mc.f_91080_ != null && isOptionsScreen(mc.f_91080_)) {
                        Button videoButton = findButtonByTextVariants(mc.f_91080_, "Video Settings", "Graphics");
                        if (videoButton != null) {
                            try {
                                // The options screen is remembered before the click so
                                // CLICKING_DONE_VIDEO and the rebuild in
                                // setRenderDistanceAndRefresh have a parent to use; this is the
                                // only place trackedVideoParent is set during a run.
                                trackedVideoParent = mc.f_91080_;
                                allowNextScreenChange = true;
                                videoButton.m_5691_();
                                currentState = EventState.WAITING_FOR_VIDEO_SCREEN;
                                stateTimer = 0;
                                debugLog("State: CLICKING_VIDEO_SETTINGS -> WAITING_FOR_VIDEO_SCREEN");
                            } catch (Exception e) {
                                logError("Error clicking video settings", e);
                                stopCursorControl();
                            }
                        }
                    }
                    break;

                case WAITING_FOR_VIDEO_SCREEN:
                    if (mc.f_91080_ != null && isVideoSettingsScreen(mc.f_91080_) && stateTimer > 10) {
                        currentState = EventState.FINDING_RENDER_DISTANCE;
                        stateTimer = 0;
                        debugLog("State: WAITING_FOR_VIDEO_SCREEN -> FINDING_RENDER_DISTANCE");
                    } else if (stateTimer > 100) {
                        System.out.println("[CursorControl] Timeout waiting for video screen");
                        stopCursorControl();
                    }
                    break;

                // render distance is forced to 2 through the options API when the widget can't be used
                case FINDING_RENDER_DISTANCE:
                    if (mc.f_91080_ != null) {
                        // The first tick in this state sees stateTimer 1, so the starting value is
                        // captured once per visit.
                        if (stateTimer == 1) {
                            debugLog("=== SEARCHING FOR RENDER DISTANCE ===");
                            debugLog("Screen: " + mc.f_91080_.getClass().getName());
                            originalRenderDistance = mc.f_91066_.m_231984_().m_231551_();
                            debugLog("Original render distance: " + originalRenderDistance);
                        }

                        // Searched every tick until found; after 100 ticks without it the option
                        // is set through the options API and the cursor move is skipped.
                        AbstractWidget renderWidget = findRenderDistanceWidget(mc.f_91080_);
                        if (renderWidget != null) {
                            debugLog("Found Render Distance widget: '" + renderWidget.m_6035_().getString()
                                    + "' (" + renderWidget.getClass().getName() + ")");
                            currentState = EventState.MOVING_TO_BUTTON;
                            stateTimer = 0;
                        } else if (stateTimer > 100) {
                            // Widget not accessible — use API directly to force render distance to 2
                            debugLog("Widget not found after 100 ticks - using API fallback");
                            setRenderDistanceAndRefresh(mc, 2);
                            currentState = EventState.MOVING_TO_DONE_VIDEO;
                            stateTimer = 0;
                        }
                    }
                    break;

                case MOVING_TO_BUTTON:
                    if (mc.f_91080_ != null) {
                        AbstractWidget renderWidget = findRenderDistanceWidget(mc.f_91080_);
                        if (renderWidget != null) {
                            // Aims 10 GUI pixels in from the widget's left edge at its vertical
                            // centre, then scales; x = 155, y = 60, height 20 at scale 2 gives a
                            // target of (330, 140).
                            int leftEdgeX = renderWidget.m_252754_() + 10;
                            int centerY = renderWidget.m_252907_() + renderWidget.m_93694_() / 2;
                            double guiScale = getEffectiveGuiScale(mc);
                            targetMouseX = leftEdgeX * guiScale;
                            targetMouseY = centerY * guiScale;

                            // Unlike the button moves there is no minimum time: the value is set
                            // as soon as the cursor settles, and the rebuilt screen is the one
                            // MOVING_TO_DONE_VIDEO then searches.
                            if (isAtTarget()) {
                                debugLog("Cursor at slider - setting render distance to 2");
                                setRenderDistanceAndRefresh(mc, 2);
                                currentState = EventState.MOVING_TO_DONE_VIDEO;
                                stateTimer = 0;
                            }
                        } else {
                            // Widget disappeared — still force it
                            debugLog("Widget lost - API fallback");
                            setRenderDistanceAndRefresh(mc, 2);
                            currentState = EventState.MOVING_TO_DONE_VIDEO;
                            stateTimer = 0;
                        }
                    }
                    break;

                case MOVING_TO_DONE_VIDEO:
                    if (mc.f_91080_ != null && isVideoSettingsScreen(mc.f_91080_)) {
                        // "Done" is tried before "Back"; any label containing either qualifies.
                        Button doneButton = findButtonByTextVariants(mc.f_91080_, "Done", "Back");
                        if (doneButton != null) {
                            moveToButton(mc, doneButton);
                            if (stateTimer > 30 && isAtTarget()) {
                                currentState = EventState.CLICKING_DONE_VIDEO;
                                stateTimer = 0;
                                debugLog("State: MOVING_TO_DONE_VIDEO -> CLICKING_DONE_VIDEO");
                            }
                        } else if (stateTimer > 100) {
                            System.out.println("[CursorControl] Done button not found in VideoSettings");
                            stopCursorControl();
                        }
                    }
                    break;

                case CLICKING_DONE_VIDEO:
                    if (stateTimer > 10 && mc.f_91080_ != null && isVideoSettingsScreen(mc.f_91080_)) {
                        Button doneButton = findButtonByTextVariants(mc.f_91080_, "Done", "Back");
                        if (doneButton != null) {
                            try {
                                allowNextScreenChange = true;
                                // The tracked options screen is reopened directly with the pass
                                // set instead of pressing the button, which is only checked for
                                // presence; when CLICKING_VIDEO_SETTINGS was skipped
                                // trackedVideoParent is still null here.
                                mc.m_91152_(trackedVideoParent);
                                currentState = EventState.WAITING_FOR_OPTIONS_AFTER_VIDEO;
                                stateTimer = 0;
                                debugLog("State: CLICKING_DONE_VIDEO -> WAITING_FOR_OPTIONS_AFTER_VIDEO");
                            } catch (Exception e) {
                                logError("Error clicking done", e);
                                stopCursorControl();
                            }
                        }
                    }
                    break;

                case WAITING_FOR_OPTIONS_AFTER_VIDEO:
                    // Waits for an options screen plus 10 ticks; otherwise the run ends after 100
                    // ticks.
                    if (mc.f_91080_ != null && isOptionsScreen(mc.f_91080_) && stateTimer > 10) {
                        currentState = EventState.MOVING_TO_DONE_OPTIONS;
                        stateTimer = 0;
                        debugLog("State: WAITING_FOR_OPTIONS_AFTER_VIDEO -> MOVING_TO_DONE_OPTIONS");
                    } else if (stateTimer > 100) {
                        System.out.println("[CursorControl] Timeout waiting for Options after Video Settings");
                        stopCursorControl();
                    }
                    break;

                case MOVING_TO_DONE_OPTIONS:
                    if (mc.f_91080_ != null && isOptionsScreen(mc.f_91080_)) {
                        Button doneButton = findButtonByTextVariants(mc.f_91080_, "Done", "Back");
                        if (doneButton != null) {
                            moveToButton(mc, doneButton);
                            if (stateTimer > 30 && isAtTarget()) {
                                currentState = EventState.CLICKING_DONE_OPTIONS;
                                stateTimer = 0;
                                debugLog("State: MOVING_TO_DONE_OPTIONS -> CLICKING_DONE_OPTIONS");
                            }
                        } else if (stateTimer > 100) {
                            System.out.println("[CursorControl] Done button not found in Options");
                            stopCursorControl();
                        }
                    }
                    break;

                case CLICKING_DONE_OPTIONS:
                    if (stateTimer > 10 && mc.f_91080_ != null && isOptionsScreen(mc.f_91080_)) {
                        Button doneButton = findButtonByTextVariants(mc.f_91080_, "Done", "Back");
                        if (doneButton != null) {
                            try {
                                allowNextScreenChange = true;
                                // Returns to the pause screen remembered in CLICKING_OPTIONS
                                // rather than pressing the Done button found above.
                                mc.m_91152_(trackedOptionsParent);
                                currentState = EventState.WAITING_FOR_PAUSE_AFTER_OPTIONS;
                                stateTimer = 0;
                                debugLog("State: CLICKING_DONE_OPTIONS -> WAITING_FOR_PAUSE_AFTER_OPTIONS");
                            } catch (Exception e) {
                                logError("Error clicking done", e);
                                stopCursorControl();
                            }
                        }
                    }
                    break;

                case WAITING_FOR_PAUSE_AFTER_OPTIONS:
                    if (mc.f_91080_ instanceof PauseScreen && stateTimer > 10) {
                        currentState = EventState.MOVING_TO_RESUME;
                        stateTimer = 0;
                        debugLog("State: WAITING_FOR_PAUSE_AFTER_OPTIONS -> MOVING_TO_RESUME");
                    } else if (stateTimer > 100) {
                        System.out.println("[CursorControl] Timeout waiting for Pause screen after Options");
                        stopCursorControl();
                    }
                    break;

                case MOVING_TO_RESUME:
                    if (mc.f_91080_ instanceof PauseScreen) {
                        // Three labels tried in order; the first one contained in a button label
                        // wins.
                        Button resumeButton = findButtonByTextVariants(mc.f_91080_, "Back to Game", "Resume Game", "Continue");
                        if (resumeButton != null) {
                            moveToButton(mc, resumeButton);
                            if (stateTimer > 30 && isAtTarget()) {
                                currentState = EventState.CLICKING_RESUME;
                                stateTimer = 0;
                                debugLog("State: MOVING_TO_RESUME -> CLICKING_RESUME");
                            }
                        } else if (stateTimer > 100) {
                            System.out.println("[CursorControl] Resume button not found");
                            stopCursorControl();
                        }
                    }
                    break;

                case CLICKING_RESUME:
                    if (stateTimer > 10 && mc.f_91080_ instanceof PauseScreen) {
                        Button resumeButton = findButtonByTextVariants(mc.f_91080_, "Back to Game", "Resume Game", "Continue");
                        if (resumeButton != null) {
                            try {
                                allowNextScreenChange = true;
                                // Passes null to m_91152_ with the pass set instead of pressing
                                // the resume button, which is only checked for presence.
                                mc.m_91152_(null);
                                currentState = EventState.RESTORING_CONTROL;
                                stateTimer = 0;
                                debugLog("State: CLICKING_RESUME -> RESTORING_CONTROL");
                            } catch (Exception e) {
                                logError("Error clicking resume", e);
                                stopCursorControl();
                            }
                        }
                    }
                    break;

                case RESTORING_CONTROL:
                    // Holds for more than 20 ticks after the screens close before handing control
                    // back.
                    if (stateTimer > 20) {
                        stopCursorControl();
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from a state ends the run through the normal stop path, which restores
            // the cursor mode and closes any open screen.
            logError("Error in updateEventState", e);
            stopCursorControl();
        }
    }

    // ===== HELPER METHODS =====

    private static double getEffectiveGuiScale(Minecraft mc) {
        try {
            // m_85449_ is used first; if it throws, the ratio of m_85441_ to m_85443_ is used, and
            // 1.0 when that also throws or is not positive.
            return mc.m_91268_().m_85449_();
        } catch (Exception e) {
            try {
                double scaleX = (double) mc.m_91268_().m_85441_() / mc.m_91268_().m_85443_();
                return scaleX > 0 ? scaleX : 1.0;
            } catch (Exception ignored) {}
            return 1.0;
        }
    }

    /**
     * Sets render distance via the options API and rebuilds the video settings screen if it is open.
     */
    private static void setRenderDistanceAndRefresh(Minecraft mc, int value) {
        try {
            // The value is set and saved before any rebuild, so a new video screen reads 2.
            mc.f_91066_.m_231984_().m_231514_(value);
            mc.f_91066_.m_92169_();
            debugLog("renderDistance set to " + value);

            // Rebuilds only when a video settings screen is showing, giving the new one
            // trackedVideoParent as its parent; the pass flag lets the replacement open during a
            // run.
            if (mc.f_91080_ != null && isVideoSettingsScreen(mc.f_91080_)) {
                Screen parent = trackedVideoParent;
                allowNextScreenChange = true;
                mc.m_91152_(new VideoSettingsScreen(parent, mc.f_91066_));
                debugLog("VideoSettingsScreen rebuilt (parent=" +
                        (parent != null ? parent.getClass().getSimpleName() : "null") + ")");
            }
        } catch (Exception e) {
            logError("Error setting render distance", e);
        }
    }

    /**
     * Only sets the target; forceCursorPosition moves the cursor there over the following ticks.
     */
    private static void moveToButton(Minecraft mc, Button button) {
        try {
            // Button centre in GUI pixels, then scaled: x = 100 with width 200 gives centre 200,
            // which at scale 2 targets window x 400; integer division drops half-pixels.
            int cx = button.m_252754_() + button.m_5711_() / 2;
            int cy = button.m_252907_() + button.m_93694_() / 2;
            double guiScale = getEffectiveGuiScale(mc);
            targetMouseX = cx * guiScale;
            targetMouseY = cy * guiScale;
        } catch (Exception e) {
            logError("Error moving to button", e);
        }
    }

    /**
     * Both axes must be within 2 px and each velocity component under 0.5, so a cursor sweeping
     * past the target at speed does not count as arrived.
     */
    private static boolean isAtTarget() {
        return Math.abs(currentMouseX - targetMouseX) < 2.0 &&
                Math.abs(currentMouseY - targetMouseY) < 2.0 &&
                Math.abs(velocityX) < 0.5 && Math.abs(velocityY) < 0.5;
    }

    /**
     * Decided by the simple class name: "OptionsScreen" passes, anything containing
     * "VideoSettingsScreen" fails, and any other name containing "OptionsScreen" passes.
     */
    private static boolean isOptionsScreen(Screen screen) {
        String cn = screen.getClass().getSimpleName();
        return cn.contains("OptionsScreen") && !cn.contains("VideoSettingsScreen");
    }

    private static boolean isVideoSettingsScreen(Screen screen) {
        String cn = screen.getClass().getSimpleName();
        // Lower-cased title from m_96636_, so a title of "Graphics" matches as well as "graphics".
        String title = screen.m_96636_().getString().toLowerCase(Locale.ROOT);
        return cn.contains("VideoSettingsScreen") ||
                cn.contains("VideoOptionsScreen") ||
                title.contains("video settings") ||
                title.contains("video options") ||
                title.contains("graphics");
    }

    /**
     * Variants are tried in argument order and the first match wins; null only when none match.
     */
    private static Button findButtonByTextVariants(Screen screen, String... textVariants) {
        for (String text : textVariants) {
            Button btn = findButtonByText(screen, text);
            if (btn != null) return btn;
        }
        return null;
    }

    /**
     * Scans only direct children from m_6702_ and matches with case-sensitive contains, so a label
     * "Options..." matches "Options" but "options" would not; a failure during the scan is logged
     * and gives null.
     */
    private static Button findButtonByText(Screen screen, String text) {
        try {
            for (GuiEventListener child : screen.m_6702_()) {
                if (child instanceof Button b &&
                        b.m_6035_().getString().contains(text)) {
                    return b;
                }
            }
        } catch (Exception e) {
            logError("Error finding button by text", e);
        }
        return null;
    }

    // ===== RENDER DISTANCE WIDGET FINDER =====

    private static AbstractWidget findRenderDistanceWidget(Screen screen) {
        // Three passes of widening reach: labels of direct children, then widgets inside any
        // OptionsList child, then every field of the screen. Matching is case-insensitive on
        // "render distance" or "view distance" and the first hit is returned.
        try {
            for (GuiEventListener child : screen.m_6702_()) {
                if (child instanceof AbstractWidget aw) {
                    String text = aw.m_6035_().getString().toLowerCase(Locale.ROOT);
                    if (text.contains("render distance") || text.contains("view distance")) {
                        return aw;
                    }
                }
            }
            for (GuiEventListener child : screen.m_6702_()) {
                if (child instanceof OptionsList optionsList) {
                    AbstractWidget found = searchOptionsList(optionsList);
                    if (found != null) return found;
                }
            }
            return bruteForceSearchScreen(screen);
        } catch (Exception e) {
            logError("Error finding render distance widget", e);
            return null;
        }
    }

    private static AbstractWidget searchOptionsList(OptionsList optionsList) {
        try {
            // Every field in the list's class chain is read; each List-valued one has its elements
            // probed as row entries.
            List<Field> allFields = getAllFields(optionsList.getClass());
            for (Field field : allFields) {
                field.setAccessible(true);
                Object value = field.get(optionsList);
                if (value instanceof List<?> list) {
                    for (Object entry : list) {
                        AbstractWidget found = extractWidgetFromEntry(entry);
                        if (found != null) return found;
                    }
                }
            }
            // Falls back to the list's own children when no List field gave a match.
            for (GuiEventListener child : optionsList.m_6702_()) {
                AbstractWidget found = extractWidgetFromEntry(child);
                if (found != null) return found;
            }
        } catch (Exception e) {
            logError("Error searching options list", e);
        }
        return null;
    }

    private static AbstractWidget extractWidgetFromEntry(Object entry) {
        try {
            // Each field of the entry is checked as a widget with a matching label, or as a List
            // whose widget elements carry one; the try wraps the whole loop, so one unreadable
            // field ends this entry's scan with null.
            List<Field> fields = getAllFields(entry.getClass());
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(entry);
                if (value instanceof AbstractWidget aw) {
                    String text = aw.m_6035_().getString().toLowerCase(Locale.ROOT);
                    if (text.contains("render distance") || text.contains("view distance")) {
                        debugLog("    [Reflection] matched field '" + field.getName() + "': '" + aw.m_6035_().getString() + "'");
                        return aw;
                    }
                }
                if (value instanceof List<?> list) {
                    for (Object item : list) {
                        if (item instanceof AbstractWidget listWidget) {
                            String text = listWidget.m_6035_().getString().toLowerCase(Locale.ROOT);
                            if (text.contains("render distance") || text.contains("view distance")) {
                                debugLog("    [Reflection] matched list field '" + field.getName() + "': '" + listWidget.m_6035_().getString() + "'");
                                return listWidget;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // entries whose fields can't be read are skipped
        }
        return null;
    }

    /**
     * Last resort over every field in the screen's class chain: list elements are matched
     * directly, then probed one level deeper through extractWidgetFromEntry, and single widget
     * fields are matched as well. A reflection failure on any field stops the whole search with
     * null.
     */
    private static AbstractWidget bruteForceSearchScreen(Screen screen) {
        try {
            List<Field> allFields = getAllFields(screen.getClass());
            for (Field field : allFields) {
                field.setAccessible(true);
                Object value = field.get(screen);
                if (value instanceof List<?> list) {
                    for (Object item : list) {
                        if (item instanceof AbstractWidget aw) {
                            String text = aw.m_6035_().getString().toLowerCase(Locale.ROOT);
                            if (text.contains("render distance") || text.contains("view distance")) {
                                return aw;
                            }
                        }
                        AbstractWidget found = extractWidgetFromEntry(item);
                        if (found != null) return found;
                    }
                }
                if (value instanceof AbstractWidget aw) {
                    String text = aw.m_6035_().getString().toLowerCase(Locale.ROOT);
                    if (text.contains("render distance") || text.contains("view distance")) {
                        return aw;
                    }
                }
            }
        } catch (Exception e) {
            logError("Error in brute force search", e);
        }
        return null;
    }

    /**
     * Collects declared fields from the class upward through its superclasses, stopping before
     * Object, subclass fields first; private and static fields are included.
     */
    private static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            for (Field f : current.getDeclaredFields()) {
                fields.add(f);
            }
            current = current.getSuperclass();
        }
        return fields;
    }

    // ===== LOGGING =====

    private static void deepDumpScreen(Screen screen) {
        debugLog("=== DEEP WIDGET DUMP ===");
        debugLog("Platform: " + (IS_WINDOWS ? "Windows" : IS_MAC ? "macOS" : IS_LINUX ? "Linux" : "Unknown"));
        for (GuiEventListener child : screen.m_6702_()) {
            debugLog("[0] " + child.getClass().getName());
            if (child instanceof AbstractWidget) {
                debugLog("      msg='" + ((AbstractWidget) child).m_6035_().getString() + "'");
            }
            if (child instanceof OptionsList optionsList) {
                try {
                    List<Field> fields = getAllFields(optionsList.getClass());
                    for (Field field : fields) {
                        field.setAccessible(true);
                        Object value = field.get(optionsList);
                        if (value instanceof List<?> list) {
                            debugLog("  [field: " + field.getName() + "] size=" + list.size());
                            for (int i = 0; i < list.size(); i++) {
                                Object entry = list.get(i);
                                debugLog("    [" + i + "] " + entry.getClass().getName());
                                List<Field> entryFields = getAllFields(entry.getClass());
                                for (Field entryField : entryFields) {
                                    entryField.setAccessible(true);
                                    Object entryValue = entryField.get(entry);
                                    if (entryValue instanceof AbstractWidget aw) {
                                        debugLog("        '" + entryField.getName() + "' -> '" + aw.m_6035_().getString() +
                                                "' (" + aw.getClass().getName() + ")");
                                    } else if (entryValue instanceof List<?> subList) {
                                        debugLog("        '" + entryField.getName() + "' -> List size=" + subList.size());
                                        for (Object sub : subList) {
                                            if (sub instanceof AbstractWidget subWidget) {
                                                debugLog("            -> '" + subWidget.m_6035_().getString() +
                                                        "' (" + subWidget.getClass().getName() + ")");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logError("Error in dump", e);
                }
            }
        }
        debugLog("=== END DEEP WIDGET DUMP ===");
    }

    /**
     * Has an empty body, so each debugLog call in this class discards its message.
     */
    private static void debugLog(String message) {}

    private static void logError(String message, Exception e) {
        // Prints to standard output, adding ": " and the exception message when one is given; the
        // stack trace is added only when the cursorcontrol.debug system property is set.
        System.out.println("[CursorControl] ERROR: " + message + (e != null ? ": " + e.getMessage() : ""));
        if (e != null && System.getProperty("cursorcontrol.debug") != null) {
            e.printStackTrace();
        }
    }

    // ===== FILE-BASED PERSISTENCE SYSTEM =====

    private static File getLockFile() {
        // Resolves the file against f_91069_; any exception yields null, which both callers treat
        // as nothing to read or write.
        try {
            Minecraft mc = Minecraft.m_91087_();
            File gameDir = mc.f_91069_;
            return new File(gameDir, LOCK_FILE_NAME);
        } catch (Exception e) {
            logError("Error getting lock file", e);
            return null;
        }
    }

    private static void saveLockState() {
        try {
            File lockFile = getLockFile();
            if (lockFile == null) return;

            // Overwrites the file with two lines, such as "eventCount=2" and "locked=true", which
            // loadLockState reads back by prefix.
            FileWriter writer = new FileWriter(lockFile);
            writer.write("eventCount=" + eventOccurrenceCount + "\n");
            writer.write("locked=" + renderDistanceLocked + "\n");
            writer.close();

            debugLog("Saved lock state: count=" + eventOccurrenceCount + ", locked=" + renderDistanceLocked);
        } catch (Exception e) {
            logError("Error saving lock state", e);
        }
    }

    private static void loadLockState() {
        try {
            File lockFile = getLockFile();
            // A missing file leaves the in-memory values untouched.
            if (lockFile == null || !lockFile.exists()) {
                debugLog("No lock file found - starting fresh");
                return;
            }

            BufferedReader reader = new BufferedReader(new FileReader(lockFile));
            String line;
            // Lines are matched by prefix and others are ignored; Boolean.parseBoolean gives true
            // only for "true" in any case, and a non-numeric count throws, which is logged with
            // any values read before it kept.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("eventCount=")) {
                    eventOccurrenceCount = Integer.parseInt(line.substring("eventCount=".length()));
                } else if (line.startsWith("locked=")) {
                    renderDistanceLocked = Boolean.parseBoolean(line.substring("locked=".length()));
                }
            }
            reader.close();

            System.out.println("╔════════════════════════════════════════╗");
            System.out.println("║  LOADED PERSISTENT STATE               ║");
            System.out.println("║  Event count: " + eventOccurrenceCount + "                          ║");
            System.out.println("║  Render locked: " + (renderDistanceLocked ? "YES" : "NO") + "                    ║");
            System.out.println("╚════════════════════════════════════════╝");

            // Applies the lock right away when f_91066_ is available instead of waiting for the
            // next tick's check.
            if (renderDistanceLocked) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91066_ != null) {
                    mc.f_91066_.m_231984_().m_231514_(2);
                    mc.f_91066_.m_92169_();
                    System.out.println("[CursorControl] Enforced render distance lock on load");
                }
            }
        } catch (Exception e) {
            logError("Error loading lock state", e);
        }
    }

    // ===== EVENT CONTROL =====

    public static void startCursorControlEvent() {
        // A call while a run is active does nothing, so the count and cursor are untouched.
        if (!eventActive) {
            eventActive = true;
            // All per-run fields are reset; the next tick is spent in PAUSING_GAME.
            currentState = EventState.PAUSING_GAME;
            stateTimer = 0;
            originalRenderDistance = -1;
            allowNextScreenChange = false;
            trackedOptionsParent = null;
            trackedVideoParent = null;

            eventOccurrenceCount++;

            System.out.println("╔════════════════════════════════════════╗");
            System.out.println("║   EVENT OCCURRENCE #" + eventOccurrenceCount + "                   ║");
            System.out.println("╚════════════════════════════════════════╝");

            // The second start sets the lock; later starts with the lock on only save the count.
            // Either way the count is saved before the cursor work below, so it persists even if
            // starting fails.
            if (eventOccurrenceCount >= 2 && !renderDistanceLocked) {
                renderDistanceLocked = true;
                saveLockState();
                System.out.println("╔════════════════════════════════════════╗");
                System.out.println("║ RENDER DISTANCE PERMANENTLY LOCKED     ║");
                System.out.println("║        YOU WERE WARNED                 ║");
                System.out.println("║                                        ║");
                System.out.println("║  This persists across game restarts!   ║");
                System.out.println("╚════════════════════════════════════════╝");
            } else {
                saveLockState();
            }

            try {
                Minecraft mc = Minecraft.m_91087_();
                long windowHandle = mc.m_91268_().m_85439_();

                // The current mode is saved before switching to GLFW_CURSOR_DISABLED, which hides
                // the cursor and detaches it from the system pointer; both stop methods put the
                // saved mode back.
                previousCursorMode = GLFW.glfwGetInputMode(windowHandle, GLFW.GLFW_CURSOR);
                GLFW.glfwSetInputMode(windowHandle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_DISABLED);

                // Motion starts from the centre of the area given by m_85443_ and m_85444_, with
                // zero velocity.
                currentMouseX = mc.m_91268_().m_85443_() / 2.0;
                currentMouseY = mc.m_91268_().m_85444_() / 2.0;
                velocityX = 0;
                velocityY = 0;

                System.out.println("╔════════════════════════════════════════╗");
                System.out.println("║  CURSOR CONTROL EVENT STARTED          ║");
                System.out.println("╚════════════════════════════════════════╝");
                debugLog("Platform: " + (IS_WINDOWS ? "Windows" : IS_MAC ? "macOS" : IS_LINUX ? "Linux" : "Unknown"));
            } catch (Exception e) {
                logError("Error starting cursor control", e);
                // A failure here ends the run without any screen change.
                forceStopEvent();
            }
        }
    }

    /**
     * Normal end of a run, called by the state machine on completion, on a timeout or on any
     * error.
     */
    private static void stopCursorControl() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            long windowHandle = mc.m_91268_().m_85439_();

            try {
                GLFW.glfwSetInputMode(windowHandle, GLFW.GLFW_CURSOR, previousCursorMode);
            } catch (Exception e) {
                logError("Error restoring cursor mode", e);
            }

            // The pass is set because eventActive is still true here and onScreenOpen would
            // otherwise cancel the close; it is cleared again below.
            allowNextScreenChange = true;
            if (mc.f_91080_ != null) mc.m_91152_(null);

            // Per-run fields are reset; eventOccurrenceCount and renderDistanceLocked are kept, so
            // a lock stays in force after the run.
            eventActive = false;
            currentState = EventState.IDLE;
            stateTimer = 0;
            velocityX = 0;
            velocityY = 0;
            originalRenderDistance = -1;
            allowNextScreenChange = false;
            trackedOptionsParent = null;
            trackedVideoParent = null;

            System.out.println("╔════════════════════════════════════════╗");
            System.out.println("║  CURSOR CONTROL EVENT ENDED            ║");
            System.out.println("╚════════════════════════════════════════╝");

            if (renderDistanceLocked) {
                System.out.println("╔════════════════════════════════════════╗");
                System.out.println("║  RENDER DISTANCE REMAINS LOCKED        ║");
                System.out.println("╚════════════════════════════════════════╝");
            }
        } catch (Exception e) {
            logError("Error stopping cursor control", e);
            forceStopEvent();
        }
    }

    /**
     * Emergency stop used when no player or world exists, when a start fails, or when
     * stopCursorControl throws; it restores the cursor mode and clears run state without changing
     * screens.
     */
    private static void forceStopEvent() {
        try {
            GLFW.glfwSetInputMode(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_CURSOR, previousCursorMode);
        } catch (Exception e) {
            logError("Error restoring cursor mode", e);
        }
        eventActive = false;
        currentState = EventState.IDLE;
        stateTimer = 0;
        velocityX = 0;
        velocityY = 0;
        originalRenderDistance = -1;
        allowNextScreenChange = false;
        trackedOptionsParent = null;
        trackedVideoParent = null;
        System.out.println("[CursorControl] === FORCE STOPPED EVENT ===");
    }

    /**
     * Public read of eventActive for callers outside this class.
     */
    public static boolean isEventActive() {
        return eventActive;
    }
}
