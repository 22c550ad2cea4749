// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A block state property: its name and the values it allows. */
public class Property<T extends Comparable<T>> {
    /**
     * Equal only to itself, unlike vanilla.
     */
    private final String name;
    private final List<T> values;

    public Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() { return name; }

    public List<T> getPossibleValues() { return values; }

    @Override public String toString() { return name; }
}
