// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A screen is about to open (cancellable). */
    public static class Opening extends ScreenEvent {
        /**
         * No setNewScreen: listeners can cancel but not swap the screen, unlike Forge.
         */
        public Opening(Screen newScreen) { super(newScreen); }

        public Screen getNewScreen() { return getScreen(); }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) {
            super(screen);
            this.listeners = Collections.unmodifiableList(listeners);
            this.add = add;
        }

        public List<GuiEventListener> getListenersList() { return listeners; }
        /** Adds a widget to the screen (and to its renderables when it is drawn). */
        public void addListener(GuiEventListener listener) { add.accept(listener); }

        /** Cancelling it skips the screen's own init(). */
        public static class Pre extends Init {
            public Pre(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) { super(screen, listeners, add); }
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add) { super(screen, listeners, add); }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        protected Render(Screen screen, GuiGraphics guiGraphics) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }

        /** Cancelling it skips drawing the screen. */
        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphics guiGraphics) { super(screen, guiGraphics); }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics guiGraphics) { super(screen, guiGraphics); }
        }
    }
}
