// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** A tag: its id and the values it holds. */
public final class TagKey<T> {
    private final ResourceLocation location;
    private final Set<T> values;

    public TagKey(ResourceLocation location, Set<T> values) {
        this.location = location;
        this.values = values;
    }

    /**
     * The game's TagKey has no values and no contains.
     */
    public boolean contains(T value) { return values.contains(value); }

    @Override public String toString() { return "TagKey[" + location + "]"; }
}
