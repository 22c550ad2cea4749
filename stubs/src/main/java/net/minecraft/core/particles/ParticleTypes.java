// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** LARGE_SMOKE / SMOKE / REVERSE_PORTAL */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("minecraft:reverse_portal");
}
