// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Text broken into lines no wider than a width, drawn centred. */
public interface MultiLineLabel {
    /** EMPTY */
    MultiLineLabel f_94331_ = lines(null, List.of());

    /** create(font, text, maxWidth) */
    static MultiLineLabel m_94341_(Font font, Component text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String longer = line.isEmpty() ? word : line + " " + word;
            // A word wider than maxWidth keeps a line to itself, whole; the game breaks it.
            if (!line.isEmpty() && font.m_92895_(longer) > maxWidth) {
                lines.add(line);
                longer = word;
            }
            line = longer;
        }
        lines.add(line);
        return lines(font, lines);
    }

    private static MultiLineLabel lines(Font font, List<String> lines) {
        return new MultiLineLabel() {
            public int m_6276_(GuiGraphics graphics, int x, int y) {
                for (String line : lines) {
                    graphics.m_280137_(font, line, x, y, 0xFFFFFF);
                    y += font.f_92618_;
                }
                return y;
            }

            public int m_5770_() { return lines.size(); }
        };
    }

    /** renderCentered(graphics, x, y): the y under the last line */
    int m_6276_(GuiGraphics graphics, int x, int y);

    /** getLineCount() */
    int m_5770_();
}
