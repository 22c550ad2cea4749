// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;

    /** setFoodLevel(level) / setSaturation(value) */
    public void m_38705_(int level) { foodLevel = level; }
    public void m_38717_(float value) { saturation = value; }
}
