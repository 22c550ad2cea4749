// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");
    public static final MobEffect f_19591_ = new MobEffect("minecraft:slow_falling");
    /**
     * The game's id is minecraft:nausea.
     */
    public static final MobEffect f_19604_ = new MobEffect("minecraft:confusion");
    /**
     * The game's id is minecraft:resistance.
     */
    public static final MobEffect f_19606_ = new MobEffect("minecraft:damage_resistance");
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness");
    public static final MobEffect f_19612_ = new MobEffect("minecraft:hunger");
    public static final MobEffect f_19613_ = new MobEffect("minecraft:weakness");
    public static final MobEffect f_19615_ = new MobEffect("minecraft:wither");
    public static final MobEffect f_19620_ = new MobEffect("minecraft:levitation");
    public static final MobEffect f_216964_ = new MobEffect("minecraft:darkness");
}
