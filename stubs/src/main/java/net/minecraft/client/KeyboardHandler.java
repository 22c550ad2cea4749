// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

/** Keys from GLFW: key bindings held while no screen is open; to the open screen first; with none, Esc pauses, E opens the
 * inventory and F3 (alone or with a key) acts; then InputEvent.Key. */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> down = new HashSet<>();
    private boolean handledDebugKey;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** What GLFW's key callback calls; action 0 release, 1 press, 2 repeat. */
    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (action == 0) down.remove(key); else down.add(key);
        Screen screen = minecraft.f_91080_;
        if (screen == null || action == 0) KeyMapping.m_90837_(key, action != 0);
        if (screen != null && action != 0 && screen.m_7933_(key, scancode, modifiers)) return;
        if (screen == null && action == 0 && key == 292) {
            if (handledDebugKey) handledDebugKey = false;
            else minecraft.f_91066_.f_92063_ = !minecraft.f_91066_.f_92063_;
        } else if (screen == null && action != 0) {
            if (key == 256) minecraft.m_91152_(new PauseScreen(!down.contains(292)));
            if (key == 69) minecraft.m_91152_(new InventoryScreen(minecraft.f_91074_));
            handledDebugKey |= down.contains(292) && handleDebugKeys(key);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scancode, action, modifiers));
    }

    /** F3+B hitboxes, F3+H advanced tooltips (saved); F3+G, F3+N, F3+F4 are taken but act beyond the stand-in. */
    private boolean handleDebugKeys(int key) {
        switch (key) {
            case 66 -> minecraft.m_91290_().m_114473_(!minecraft.m_91290_().m_114377_());
            case 72 -> {
                minecraft.f_91066_.f_92125_ = !minecraft.f_91066_.f_92125_;
                minecraft.f_91066_.m_92169_();
            }
            case 71, 78, 293 -> { }
            // Other keys return false, including F3+A, D, P, Q and T that the game handles, so
            // releasing F3 afterward still toggles the debug screen.
            default -> { return false; }
        }
        return true;
    }

    /** What GLFW's char callback calls: the character to the open screen. */
    public void charTyped(long window, int codepoint, int modifiers) {
        if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_((char) codepoint, modifiers);
    }
}
