// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

public final class FluidState {
    private final ResourceLocation fluid;

    /** fluid: the fluid's id, or null for no fluid. */
    public FluidState(ResourceLocation fluid) { this.fluid = fluid; }

    /** isSource(): the stand-in's fluid blocks are all sources */
    public boolean m_76170_() { return fluid != null; }

    @Override public String toString() { return fluid == null ? "minecraft:empty" : fluid.toString(); }
}
