// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

public class MobType {
    /** UNDEFINED / UNDEAD */
    public static final MobType f_21640_ = new MobType();
    public static final MobType f_21641_ = new MobType();
}
