/*
 * Holds the level keys for the watch_jar:the_vigil dimension and for the overworld, which
 * DimensionTransitionManager uses to find target levels. It also provides a check that compares a
 * level's key against the Vigil key.
 */
package com.example.examplemod.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ModDimensions {
    public static final ResourceKey<Level> THE_VIGIL = ResourceKey.m_135785_(
            Registries.f_256858_,
            new ResourceLocation("watch_jar", "the_vigil")
    );

    /**
     * Matches by key equality, so any level registered under watch_jar:the_vigil counts.
     */
    public static boolean isVigilDimension(ServerLevel level) {
        return level.m_46472_().equals(THE_VIGIL);
    }

    public static final ResourceKey<Level> OVERWORLD = Level.f_46428_;
}
