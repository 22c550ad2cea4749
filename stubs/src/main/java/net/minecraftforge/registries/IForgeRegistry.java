// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** A registry: entries by name, filled when the mod's DeferredRegisters are registered. */
public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    void put(ResourceLocation name, T value) { entries.put(name, value); }

    public T getValue(ResourceLocation name) { return entries.get(name); }
    public boolean containsKey(ResourceLocation name) { return entries.containsKey(name); }
    public Set<ResourceLocation> getKeys() { return entries.keySet(); }
}
