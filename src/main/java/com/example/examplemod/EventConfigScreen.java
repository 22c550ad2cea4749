/*
 * Builds an editable table of event settings (interval, minimum chance, maximum chance) inside a
 * fixed 600x400 panel centered on the screen. The constructor fills events with built-in defaults
 * and then swaps in any values EventConfigManager reports as customised. m_7856_ creates three
 * EditBox widgets per event and stores them in maps keyed by the event's display name. Scrolling
 * only changes scrollOffset, and each m_88315_ pass repositions and hides boxes from it before
 * drawing. Enter saves one row through saveSingleEvent, while the close button and m_7861_ save
 * every row through saveAllValues; both parse, clamp and pass the results to EventConfigManager.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EventConfigScreen extends Screen {

    private static final int PANEL_WIDTH = 600;
    private static final int PANEL_HEIGHT = 400;
    private static final int ROW_HEIGHT = 25;
    private static final int HEADER_HEIGHT = 50;
    /**
     * Pixels moved per unit of scroll delta, so a delta of 1 shifts the rows by 20.
     */
    private static final int SCROLL_SPEED = 20;
    /**
     * Smallest nonzero interval a save accepts: values from 1 to 19 are raised to 20, while 0 is
     * left as it is.
     */
    private static final int MIN_INTERVAL = 20;

    private final Screen parentScreen;
    private Button closeButton;

    /**
     * Pixel amount the rows are shifted up; m_6050_ keeps it within 0..maxScrollOffset.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed in m_7856_; with the 18 default rows it is 450 - 330 = 120.
     */
    private int maxScrollOffset = 0;

    /**
     * All three box maps and rowIndices are keyed by display name, so event names must be unique
     * or a later row would replace an earlier row's boxes.
     */
    private final Map<String, EditBox> intervalBoxes = new HashMap<>();
    private final Map<String, EditBox> minChanceBoxes = new HashMap<>();
    private final Map<String, EditBox> maxChanceBoxes = new HashMap<>();
    /**
     * Row position of each event as built in m_7856_; updateEditBoxPositions reads it to place the
     * boxes.
     */
    private final Map<String, Integer> rowIndices = new HashMap<>();

    /**
     * Mutable holder for one row; saves overwrite its fields, so later blank or invalid input
     * falls back to the last accepted values.
     */
    private static class EventConfig {
        String name;
        int interval;
        double minChance;
        double maxChance;

        EventConfig(String name, int interval, double minChance, double maxChance) {
            this.name = name;
            this.interval = interval;
            this.minChance = minChance;
            this.maxChance = maxChance;
        }
    }

    /**
     * List order is the display order and the row index used for layout.
     */
    private final List<EventConfig> events = new ArrayList<>();

    public EventConfigScreen(Screen parentScreen) {
        super(Component.m_237113_("Event Configuration"));
        this.parentScreen = parentScreen;
        initializeEvents();
    }

    private void initializeEvents() {
        events.add(new EventConfig("Ambient Horror Sound System", 3300, 0.05, 0.2));
        events.add(new EventConfig("Ambient Horror Sound System 2 (Morse)", 6100, 0.015, 0.1));
        events.add(new EventConfig("Whisper Event", 4400, 0.05, 0.1));
        events.add(new EventConfig("Animal Staring Event", 5400, 0.1, 0.24));
        events.add(new EventConfig("Mob Name Corruption", 4700, 0.09, 0.22));
        events.add(new EventConfig("Underground Digging Event", 6600, 0.18, 0.4));
        events.add(new EventConfig("Door Nightmare Handler", 0, 0.2, 0.4));
        events.add(new EventConfig("Inventory Misremember", 0, 0.08, 0.2));
        events.add(new EventConfig("Missing Player", 0, 0.06, 0.18));
        events.add(new EventConfig("Unlit Torch", 3800, 0.11, 0.26));
        events.add(new EventConfig("Dirt Tower Spawner", 8900, 0.06, 0.15));
        events.add(new EventConfig("Abandoned Strip Mine Spawner", 9900, 0.08, 0.18));
        events.add(new EventConfig("Camera Scare System", 10800, 0.04, 0.1));
        events.add(new EventConfig("Screenshot Stalker System", 9900, 0.05, 0.12));
        events.add(new EventConfig("Cursor Control Event", 12000, 0.03, 0.08));
        events.add(new EventConfig("Vengeful Animal Curse System", 0, 0.01, 0.02));
        events.add(new EventConfig("Broken Spawn Recall", 0, 0.10, 0.25));
        events.add(new EventConfig("Fake Crash", 24000, 0.002, 0.005));

        // Replace defaults with any values the user has saved before
        for (EventConfig event : events) {
            // Events with no enum name, or with no stored custom values, keep the defaults above;
            // each getter also receives the current default as its fallback argument.
            String enumName = EventConfigManager.getEnumName(event.name);
            if (enumName != null && EventConfigManager.hasCustomValues(enumName)) {
                event.interval = EventConfigManager.getInterval(enumName, event.interval);
                event.minChance = EventConfigManager.getMinChance(enumName, event.minChance);
                event.maxChance = EventConfigManager.getMaxChance(enumName, event.maxChance);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int panelLeft = centerX - PANEL_WIDTH / 2;
        int panelTop = centerY - PANEL_HEIGHT / 2;

        // With 18 events there are 18*25 = 450 px of rows against 400-50-20 = 330 px of room, so
        // the content can scroll by 120 px.
        int totalContentHeight = events.size() * ROW_HEIGHT;
        int visibleHeight = PANEL_HEIGHT - HEADER_HEIGHT - 20;
        maxScrollOffset = Math.max(0, totalContentHeight - visibleHeight);

        // Saves every row before passing parentScreen to f_96541_.m_91152_, so edits are stored
        // before that runs.
        this.closeButton = Button.m_253074_(Component.m_237113_("X"), button -> {
            saveAllValues();
            this.f_96541_.m_91152_(parentScreen);
        })
                .m_252987_(panelLeft + PANEL_WIDTH - 30, panelTop + 5, 25, 20)
                .m_253136_();
        m_142416_(this.closeButton);

        for (int i = 0; i < events.size(); i++) {
            EventConfig event = events.get(i);
            // Initial layout ignores scrollOffset; updateEditBoxPositions applies it on every
            // m_88315_ pass.
            int yPos = panelTop + HEADER_HEIGHT + i * ROW_HEIGHT;

            rowIndices.put(event.name, i);

            EditBox intervalBox = new EditBox(this.f_96547_, panelLeft + 320, yPos, 60, 18, Component.m_237113_("Interval"));
            intervalBox.m_94144_(String.valueOf(event.interval));
            // Ten characters allow interval text such as 9999999999, which exceeds int range; the
            // save methods catch the resulting NumberFormatException.
            intervalBox.m_94199_(10);
            // Only digits pass the filter, so a typed interval can never be negative.
            intervalBox.m_94153_(text -> text.isEmpty() || text.matches("\\d*"));
            m_142416_(intervalBox);
            intervalBoxes.put(event.name, intervalBox);

            EditBox minChanceBox = new EditBox(this.f_96547_, panelLeft + 390, yPos, 80, 18, Component.m_237113_("Min Chance"));
            minChanceBox.m_94144_(String.valueOf(event.minChance));
            minChanceBox.m_94199_(10);
            // Allows at most one dot, so partial input such as '.', '5.' or '.5' passes the
            // filter; the save methods treat a lone '.' as blank.
            minChanceBox.m_94153_(text -> text.isEmpty() || text.matches("\\d*\\.?\\d*"));
            m_142416_(minChanceBox);
            minChanceBoxes.put(event.name, minChanceBox);

            EditBox maxChanceBox = new EditBox(this.f_96547_, panelLeft + 480, yPos, 80, 18, Component.m_237113_("Max Chance"));
            maxChanceBox.m_94144_(String.valueOf(event.maxChance));
            maxChanceBox.m_94199_(10);
            maxChanceBox.m_94153_(text -> text.isEmpty() || text.matches("\\d*\\.?\\d*"));
            m_142416_(maxChanceBox);
            maxChanceBoxes.put(event.name, maxChanceBox);
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter saves the row whose field has focus
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            for (Map.Entry<String, EditBox> entry : intervalBoxes.entrySet()) {
                EditBox box = entry.getValue();
                // The lookups rely on all three maps holding the same names. True is returned only
                // when a row matched; otherwise the key goes to the superclass.
                if (box.m_93696_() || minChanceBoxes.get(entry.getKey()).m_93696_() || maxChanceBoxes.get(entry.getKey()).m_93696_()) {
                    saveSingleEvent(entry.getKey());
                    return true;
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int panelLeft = centerX - PANEL_WIDTH / 2;
        int panelTop = centerY - PANEL_HEIGHT / 2;

        // Scrolls only while the pointer is over the panel. A positive delta lowers the offset:
        // from 60, a delta of 1 gives 40, and the result is clamped to 0..120 with the 18 default
        // rows.
        if (mouseX >= panelLeft && mouseX <= panelLeft + PANEL_WIDTH &&
                mouseY >= panelTop && mouseY <= panelTop + PANEL_HEIGHT) {
            scrollOffset -= (int)(delta * SCROLL_SPEED);
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Shifts each row's three boxes up by scrollOffset and hides the row once its top leaves the
     * band from the header line to 30 px above the panel bottom. With panelTop 0 and offset 60,
     * row 3 lands at 50+75-60 = 65 and stays visible, while row 0 lands at -10 and is hidden.
     */
    private void updateEditBoxPositions() {
        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int panelLeft = centerX - PANEL_WIDTH / 2;
        int panelTop = centerY - PANEL_HEIGHT / 2;

        for (EventConfig event : events) {
            int originalIndex = rowIndices.get(event.name);
            int yPos = panelTop + HEADER_HEIGHT + originalIndex * ROW_HEIGHT - scrollOffset;

            EditBox intervalBox = intervalBoxes.get(event.name);
            EditBox minChanceBox = minChanceBoxes.get(event.name);
            EditBox maxChanceBox = maxChanceBoxes.get(event.name);

            intervalBox.m_264152_(panelLeft + 320, yPos);
            minChanceBox.m_264152_(panelLeft + 390, yPos);
            maxChanceBox.m_264152_(panelLeft + 480, yPos);

            boolean visible = yPos >= panelTop + HEADER_HEIGHT &&
                    yPos <= panelTop + PANEL_HEIGHT - 30;
            intervalBox.f_93624_ = visible;
            minChanceBox.f_93624_ = visible;
            maxChanceBox.f_93624_ = visible;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        int panelLeft = centerX - PANEL_WIDTH / 2;
        int panelTop = centerY - PANEL_HEIGHT / 2;

        // Positions are refreshed before drawing, so the boxes match the current scrollOffset in
        // the same frame.
        updateEditBoxPositions();

        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xCC000000);
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + 2, 0xFFFFFFFF);
        guiGraphics.m_280509_(panelLeft, panelTop + PANEL_HEIGHT - 2, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xFFFFFFFF);
        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + 2, panelTop + PANEL_HEIGHT, 0xFFFFFFFF);
        guiGraphics.m_280509_(panelLeft + PANEL_WIDTH - 2, panelTop, panelLeft + PANEL_WIDTH, panelTop + PANEL_HEIGHT, 0xFFFFFFFF);

        guiGraphics.m_280137_(this.f_96547_, "EVENT CONFIG", centerX, panelTop + 15, 0xFFFFFF);

        guiGraphics.m_280056_(this.f_96547_, "Event Name", panelLeft + 10, panelTop + HEADER_HEIGHT - 15, 0xAAAAAA, false);
        guiGraphics.m_280056_(this.f_96547_, "Interval", panelLeft + 320 + 5, panelTop + HEADER_HEIGHT - 15, 0xAAAAAA, false);
        guiGraphics.m_280056_(this.f_96547_, "Min Chance", panelLeft + 390 + 5, panelTop + HEADER_HEIGHT - 15, 0xAAAAAA, false);
        guiGraphics.m_280056_(this.f_96547_, "Max Chance", panelLeft + 480 + 5, panelTop + HEADER_HEIGHT - 15, 0xAAAAAA, false);

        for (int i = 0; i < events.size(); i++) {
            EventConfig event = events.get(i);
            int yPos = panelTop + HEADER_HEIGHT + i * ROW_HEIGHT - scrollOffset;

            // Names use a wider band than the boxes (from one row above the header to 10 px above
            // the bottom), so a name can still be drawn where its boxes are hidden.
            if (yPos >= panelTop + HEADER_HEIGHT - ROW_HEIGHT && yPos <= panelTop + PANEL_HEIGHT - 10) {
                guiGraphics.m_280056_(this.f_96547_, event.name, panelLeft + 10, yPos + 5, 0xFFFFFF, false);
            }
        }

        // The guard also keeps maxScrollOffset from being zero in the division below.
        if (maxScrollOffset > 0) {
            // Thumb length is the visible height squared over the content height, with a floor of
            // 20: 330*330/450 = 242 px for 18 rows. It then slides over the remaining 330-242 = 88
            // px in proportion to scrollOffset/maxScrollOffset.
            int scrollBarHeight = Math.max(20, (PANEL_HEIGHT - HEADER_HEIGHT - 20) * (PANEL_HEIGHT - HEADER_HEIGHT - 20) / (events.size() * ROW_HEIGHT));
            int scrollBarY = panelTop + HEADER_HEIGHT + (int)((float)scrollOffset / maxScrollOffset * (PANEL_HEIGHT - HEADER_HEIGHT - 20 - scrollBarHeight));
            guiGraphics.m_280509_(panelLeft + PANEL_WIDTH - 8, scrollBarY, panelLeft + PANEL_WIDTH - 4, scrollBarY + scrollBarHeight, 0xFFAAAAAA);
        }

        // The superclass call comes last, so whatever it draws lands on top of the panel fill.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Linear search by display name; an unknown name returns without saving anything.
     */
    private void saveSingleEvent(String eventName) {
        EventConfig event = events.stream()
                .filter(e -> e.name.equals(eventName))
                .findFirst()
                .orElse(null);

        if (event == null) return;

        try {
            String intervalStr = intervalBoxes.get(eventName).m_94155_().trim();
            String minChanceStr = minChanceBoxes.get(eventName).m_94155_().trim();
            String maxChanceStr = maxChanceBoxes.get(eventName).m_94155_().trim();

            // Blank fields keep the stored value, and a lone '.' does the same for chances because
            // Double.parseDouble would reject it.
            int interval = intervalStr.isEmpty() ? event.interval : Integer.parseInt(intervalStr);
            double minChance = minChanceStr.isEmpty() || minChanceStr.equals(".") ? event.minChance : Double.parseDouble(minChanceStr);
            double maxChance = maxChanceStr.isEmpty() || maxChanceStr.equals(".") ? event.maxChance : Double.parseDouble(maxChanceStr);

            // Nonzero intervals below MIN_INTERVAL are raised, so '5' becomes 20 while '0' stays
            // 0.
            if (interval > 0 && interval < MIN_INTERVAL) {
                interval = MIN_INTERVAL;
                watch_jar.LOGGER.warn("Interval for {} was below minimum ({}), clamped to {}",
                        eventName, MIN_INTERVAL, interval);
            }

            // Chances are clamped to 0..1, so '1.5' or '5.' saves as 1.0; the negative checks
            // cover values the box filters cannot produce.
            if (interval < 0) interval = 0;
            if (minChance < 0) minChance = 0;
            if (maxChance < 0) maxChance = 0;
            if (minChance > 1) minChance = 1;
            if (maxChance > 1) maxChance = 1;

            event.interval = interval;
            event.minChance = minChance;
            event.maxChance = maxChance;

            // Writes the clamped values back so the boxes show what was stored; for example '5' is
            // replaced by '20'.
            intervalBoxes.get(eventName).m_94144_(String.valueOf(interval));
            minChanceBoxes.get(eventName).m_94144_(String.valueOf(minChance));
            maxChanceBoxes.get(eventName).m_94144_(String.valueOf(maxChance));

            EventConfigManager.setEventValues(eventName, interval, minChance, maxChance);

            watch_jar.LOGGER.info("Saved event config (Enter key): {} - Interval: {}, MinChance: {}, MaxChance: {}",
                    eventName, interval, minChance, maxChance);
        } catch (NumberFormatException e) {
            // On a parse failure, such as an interval beyond int range, nothing is stored and the
            // boxes revert to the row's last accepted values.
            watch_jar.LOGGER.warn("Invalid number format for event: {} - Error: {}", eventName, e.getMessage());
            intervalBoxes.get(eventName).m_94144_(String.valueOf(event.interval));
            minChanceBoxes.get(eventName).m_94144_(String.valueOf(event.minChance));
            maxChanceBoxes.get(eventName).m_94144_(String.valueOf(event.maxChance));
        }
    }

    /**
     * Uses the same parsing and clamping as saveSingleEvent for every row, but does not rewrite
     * the boxes. A failing row is only logged and skipped, and the remaining rows are still saved.
     */
    private void saveAllValues() {
        for (EventConfig event : events) {
            try {
                String intervalStr = intervalBoxes.get(event.name).m_94155_().trim();
                String minChanceStr = minChanceBoxes.get(event.name).m_94155_().trim();
                String maxChanceStr = maxChanceBoxes.get(event.name).m_94155_().trim();

                int interval = intervalStr.isEmpty() ? event.interval : Integer.parseInt(intervalStr);
                double minChance = minChanceStr.isEmpty() || minChanceStr.equals(".") ? event.minChance : Double.parseDouble(minChanceStr);
                double maxChance = maxChanceStr.isEmpty() || maxChanceStr.equals(".") ? event.maxChance : Double.parseDouble(maxChanceStr);

                if (interval > 0 && interval < MIN_INTERVAL) {
                    interval = MIN_INTERVAL;
                    watch_jar.LOGGER.warn("Interval for {} was below minimum ({}), clamped to {}",
                            event.name, MIN_INTERVAL, interval);
                }

                if (interval < 0) interval = 0;
                if (minChance < 0) minChance = 0;
                if (maxChance < 0) maxChance = 0;
                if (minChance > 1) minChance = 1;
                if (maxChance > 1) maxChance = 1;

                event.interval = interval;
                event.minChance = minChance;
                event.maxChance = maxChance;

                EventConfigManager.setEventValues(event.name, interval, minChance, maxChance);

                watch_jar.LOGGER.info("Saved event config: {} - Interval: {}, MinChance: {}, MaxChance: {}",
                        event.name, interval, minChance, maxChance);
            } catch (NumberFormatException e) {
                watch_jar.LOGGER.warn("Invalid number format for event: {} - Error: {}", event.name, e.getMessage());
            }
        }
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Runs after the superclass call. Because the close button also saves, a row can be saved
        // twice, and the second save stores the same values.
        saveAllValues();
    }

    @Override
    public boolean m_7043_() {
        return true;
    }
}
