package com.example.examplemod;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager لحفظ الإعدادات المخصصة للأحداث
 * يمكن تخصيص: الفترة الزمنية، ونسبتي الاحتمالية الصغرى والكبرى
 */
public class EventConfigManager {

    // كلاس داخلي لتخزين قيم الحدث
    public static class EventValues {
        /**
         * Fields are public and mutable, and stored values are returned exactly as given, with no
         * range check or check that minChance ≤ maxChance.
         */
        public int interval;
        public double minChance;
        public double maxChance;

        public EventValues(int interval, double minChance, double maxChance) {
            this.interval = interval;
            this.minChance = minChance;
            this.maxChance = maxChance;
        }
    }

    // خريطة لحفظ القيم المخصصة لكل حدث
    private static final Map<String, EventValues> customValues = new HashMap<>();

    /**
     * حفظ القيم المخصصة لحدث معين
     *
     * @param displayName اسم العرض للحدث
     * @param interval    الفترة الزمنية
     * @param minChance   نسبة الاحتمالية الصغرى
     * @param maxChance   نسبة الاحتمالية الكبرى
     */
    public static void setEventValues(String displayName, int interval, double minChance, double maxChance) {
        // Entries are keyed by enum name, not display name, so lookups elsewhere must use the enum
        // form.
        String enumName = nameToEnumMap.get(displayName);
        // An unknown display name is ignored without storing or logging anything; a known one
        // replaces any earlier values.
        if (enumName != null) {
            customValues.put(enumName, new EventValues(interval, minChance, maxChance));
            watch_jar.LOGGER.info("Custom event values set: {} -> Interval: {}, Min: {}, Max: {}",
                    enumName, interval, minChance, maxChance);
        }
    }

    /**
     * الحصول على الفترة الزمنية المخصصة
     *
     * @param enumName     نوع الحدث (اسم enum)
     * @param defaultValue القيمة الافتراضية
     * @return الفترة المخصصة أو الافتراضية
     */
    public static int getInterval(String enumName, int defaultValue) {
        // The default is used only when the event has no entry at all.
        EventValues values = customValues.get(enumName);
        return values != null ? values.interval : defaultValue;
    }

    /**
     * الحصول على نسبة الاحتمالية الصغرى المخصصة
     *
     * @param enumName     نوع الحدث (اسم enum)
     * @param defaultValue القيمة الافتراضية
     * @return النسبة المخصصة أو الافتراضية
     */
    public static double getMinChance(String enumName, double defaultValue) {
        EventValues values = customValues.get(enumName);
        return values != null ? values.minChance : defaultValue;
    }

    /**
     * الحصول على نسبة الاحتمالية الكبرى المخصصة
     *
     * @param enumName     نوع الحدث (اسم enum)
     * @param defaultValue القيمة الافتراضية
     * @return النسبة المخصصة أو الافتراضية
     */
    public static double getMaxChance(String enumName, double defaultValue) {
        EventValues values = customValues.get(enumName);
        return values != null ? values.maxChance : defaultValue;
    }

    /**
     * التحقق مما إذا كان للحدث قيم مخصصة
     *
     * @param enumName نوع الحدث
     * @return true إذا كان هناك قيم مخصصة
     */
    public static boolean hasCustomValues(String enumName) {
        return customValues.containsKey(enumName);
    }

    /**
     * مسح جميع القيم المخصصة
     */
    public static void clearAll() {
        // Only custom values are cleared; the display-name mapping stays intact.
        customValues.clear();
        watch_jar.LOGGER.info("All custom event values cleared");
    }

    /**
     * تحويل اسم العرض إلى اسم enum
     */
    private static final Map<String, String> nameToEnumMap = new HashMap<>();

    static {
        // This block must stay below the nameToEnumMap declaration, because using the field
        // earlier is an illegal forward reference.
        nameToEnumMap.put("Ambient Horror Sound System", "AmbientHorrorSoundSystem");
        // Display names must match exactly, including case and the "(Morse)" suffix.
        nameToEnumMap.put("Ambient Horror Sound System 2 (Morse)", "AmbientHorrorSoundSystem2");
        nameToEnumMap.put("Whisper Event", "WhisperEvent");
        nameToEnumMap.put("Animal Staring Event", "AnimalStaringEvent");
        nameToEnumMap.put("Mob Name Corruption", "MobNameCorruption");
        nameToEnumMap.put("Underground Digging Event", "UndergroundDiggingEvent");
        nameToEnumMap.put("Door Nightmare Handler", "DoorNightmareHandler");
        nameToEnumMap.put("Inventory Misremember", "InventoryMisremember");
        nameToEnumMap.put("Missing Player", "MissingPlayer");
        nameToEnumMap.put("Unlit Torch", "UnlitTorch");
        nameToEnumMap.put("Dirt Tower Spawner", "DirtTowerSpawner");
        nameToEnumMap.put("Abandoned Strip Mine Spawner", "AbandonedStripMineSpawner");
        nameToEnumMap.put("Camera Scare System", "CameraScareSystem");
        nameToEnumMap.put("Screenshot Stalker System", "ScreenshotStalkerSystem");
        nameToEnumMap.put("Cursor Control Event", "CursorControlEvent");
        nameToEnumMap.put("Vengeful Animal Curse System", "VengefulAnimalCurseSystem");
        nameToEnumMap.put("Broken Spawn Recall", "BrokenSpawnRecall");
        nameToEnumMap.put("Fake Crash", "FakeCrash");
    }

    /**
     * الحصول على اسم enum للحدث من اسم العرض
     */
    public static String getEnumName(String displayName) {
        // Returns null for any name not listed in the static block.
        return nameToEnumMap.get(displayName);
    }
}
