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
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("renderDistance", "Render Distance", " chunks", 12, 2, 32);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>("guiScale", "GUI Scale", "", 0, 0, 4);
    private final File optionsFile;

    public Options(Minecraft minecraft, File gameDirectory) { this.optionsFile = new File(gameDirectory, "options.txt"); }

    /** renderDistance() */
    public OptionInstance<Integer> m_231984_() { return renderDistance; }

    /** guiScale(): 0 is Auto */
    public OptionInstance<Integer> m_231928_() { return guiScale; }

    /** save() */
    public void m_92169_() {
        List<String> lines = new ArrayList<>(List.of("version:3465", "advancedItemTooltips:" + f_92125_));
        for (OptionInstance<?> option : List.of(renderDistance, guiScale)) lines.add(option.key + ":" + option.m_231551_());
        try {
            Files.write(optionsFile.toPath(), lines);
        } catch (IOException e) {
            LogUtils.getLogger().error("Failed to save options", e);
        }
    }
}
