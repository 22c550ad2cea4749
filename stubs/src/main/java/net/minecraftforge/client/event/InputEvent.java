// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    /** A key went down (action 1), repeated (2) or up (0). */
    public static class Key extends InputEvent {
        private final int key, action;

        /**
         * Drops scanCode and modifiers, which Forge's Key exposes.
         */
        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }

    /** A mouse button before the game takes it (cancellable: then neither the screen nor the game sees it). */
    public static class MouseButton extends InputEvent {
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { }
        }
    }

    /** The mouse wheel turned in game, no screen open (cancellable: then the hotbar does not scroll). */
    public static class MouseScrollingEvent extends InputEvent {
        public MouseScrollingEvent(double scrollDelta) { }
    }
}
