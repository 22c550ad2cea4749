// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** getAttribute() */
    public Attribute m_22099_() { return attribute; }
    /** getBaseValue() / setBaseValue(value) */
    public double m_22115_() { return baseValue; }
    public void m_22100_(double value) { baseValue = value; }
    /** getValue(): no modifiers are kept */
    public double m_22135_() { return baseValue; }
}
