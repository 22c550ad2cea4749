// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import com.mojang.logging.LogUtils;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The client's options; save() writes them to options.txt in the game directory. */
public class Options {
    /** renderDebug (the F3 screen) / advancedItemTooltips (F3+H) */
    public boolean f_92063_, f_92125_;
    /** keyPlayerList (Tab) */
    public final KeyMapping f_92099_ = new KeyMapping(258);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", "Render Distance", " chunks", 12, 2, 32);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("guiScale", "GUI Scale", "", 0, 0, 4);
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>("maxFps", "Max Framerate", " fps", 120, 10, 260);
    private final OptionInstance<Double> gamma = new OptionInstance<>("gamma", "Brightness", "", 0.5, 0, 1);
    private final File optionsFile;

    public Options(Minecraft minecraft, File gameDirectory) { this.optionsFile = new File(gameDirectory, "options.txt"); }

    /** renderDistance() */
    public OptionInstance<Integer> m_231984_() { return renderDistance; }

    /** guiScale(): 0 is Auto */
    public OptionInstance<Integer> m_231928_() { return guiScale; }

    /** framerateLimit() */
    public OptionInstance<Integer> m_232035_() { return framerateLimit; }

    /** gamma(): the brightness, 0 (Moody) to 1 (Bright) */
    public OptionInstance<Double> m_231927_() { return gamma; }

    /** save() */
    public void m_92169_() {
        List<String> lines = new ArrayList<>(List.of("version:3465", "advancedItemTooltips:" + f_92125_));
        // Only these options are written; the game saves every option and key binding.
        for (OptionInstance<?> option : List.of(renderDistance, guiScale, framerateLimit, gamma)) lines.add(option.key + ":" + option.m_231551_());
        try {
            Files.write(optionsFile.toPath(), lines);
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to save options", e);
        }
    }
}
