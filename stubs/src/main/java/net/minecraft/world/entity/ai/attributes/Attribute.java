// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;
    private final double defaultValue;

    public Attribute(String id, double defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue() */
    public double m_22082_() { return defaultValue; }

    @Override public String toString() { return id; }
}
