// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

/** A key binding: down while its key is held (the KeyboardHandler sets it). */
public class KeyMapping {
    private static final Map<Integer, KeyMapping> MAP = new HashMap<>();
    private boolean isDown;

    public KeyMapping(int keyCode) { MAP.put(keyCode, this); }

    /** set(key, down) */
    public static void m_90837_(int key, boolean down) {
        KeyMapping mapping = MAP.get(key);
        if (mapping != null) mapping.isDown = down;
    }

    /** isDown() */
    public boolean m_90857_() { return isDown; }
}
