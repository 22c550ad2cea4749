// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    /** PLAINS, then the oceans: OCEAN, DEEP_OCEAN, WARM, LUKEWARM, DEEP_LUKEWARM, COLD, DEEP_COLD, FROZEN, DEEP_FROZEN */
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48174_ = key("ocean"), f_48225_ = key("deep_ocean"), f_48168_ = key("warm_ocean"),
            f_48171_ = key("lukewarm_ocean"), f_48211_ = key("deep_lukewarm_ocean"), f_48172_ = key("cold_ocean"),
            f_48167_ = key("deep_cold_ocean"), f_48170_ = key("frozen_ocean"), f_48166_ = key("deep_frozen_ocean");

    private static ResourceKey<Biome> key(String name) { return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(name)); }
}
