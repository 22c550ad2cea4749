// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sound events the mod plays, with their real ids. */
public class SoundEvents {
    /** AMBIENT_CAVE (a Holder in 1.20.1) */
    public static final Holder<SoundEvent> f_11689_ = Holder.m_205709_(register("ambient.cave"));
    /** ANVIL_BREAK, ANVIL_USE */
    public static final SoundEvent f_11664_ = register("block.anvil.break");
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    /** BONE_BLOCK_STEP */
    public static final SoundEvent f_11712_ = register("block.bone_block.step");
    /** CREEPER_PRIMED */
    public static final SoundEvent f_11837_ = register("entity.creeper.primed");
    /** ENDERMAN_SCREAM */
    public static final SoundEvent f_11850_ = register("entity.enderman.scream");
    /** GENERIC_EXPLODE, GENERIC_EXTINGUISH_FIRE, GENERIC_HURT */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    public static final SoundEvent f_11914_ = register("entity.generic.extinguish_fire");
    public static final SoundEvent f_11915_ = register("entity.generic.hurt");
    /** GHAST_AMBIENT */
    public static final SoundEvent f_11919_ = register("entity.ghast.ambient");
    /** GRASS_STEP, GRAVEL_STEP */
    public static final SoundEvent f_11992_ = register("block.grass.step");
    public static final SoundEvent f_11997_ = register("block.gravel.step");
    /** ITEM_BREAK */
    public static final SoundEvent f_12018_ = register("entity.item.break");
    /** IRON_DOOR_CLOSE, IRON_DOOR_OPEN */
    public static final SoundEvent f_12055_ = register("block.iron_door.close");
    public static final SoundEvent f_12056_ = register("block.iron_door.open");
    /** NETHERRACK_STEP */
    public static final SoundEvent f_12204_ = register("block.netherrack.step");
    /** PLAYER_HURT */
    public static final SoundEvent f_12323_ = register("entity.player.hurt");
    /** SAND_STEP */
    public static final SoundEvent f_12335_ = register("block.sand.step");
    /** SKELETON_AMBIENT */
    public static final SoundEvent f_12423_ = register("entity.skeleton.ambient");
    /** STONE_BREAK, STONE_STEP */
    public static final SoundEvent f_12442_ = register("block.stone.break");
    public static final SoundEvent f_12450_ = register("block.stone.step");
    /** WITHER_HURT */
    public static final SoundEvent f_12557_ = register("entity.wither.hurt");
    /** ZOMBIE_AMBIENT */
    public static final SoundEvent f_12598_ = register("entity.zombie.ambient");
    /** WOODEN_DOOR_CLOSE, WOODEN_DOOR_OPEN, WOOD_BREAK */
    public static final SoundEvent f_12626_ = register("block.wooden_door.close");
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    public static final SoundEvent f_12630_ = register("block.wood.break");

    /**
     * Only builds the event here; the game also enters it in the sound registry.
     */
    private static SoundEvent register(String id) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
    }
}
