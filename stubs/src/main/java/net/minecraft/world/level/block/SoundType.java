// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds a block makes (block.<name>.break/step/place/hit) and their pitch. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0F);
    public static final SoundType WOOD = new SoundType("wood", 1.0F);
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F);
    public static final SoundType SAND = new SoundType("sand", 1.0F);
    public static final SoundType GLASS = new SoundType("glass", 1.0F);
    public static final SoundType WOOL = new SoundType("wool", 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.5F);
    public static final SoundType SNOW = new SoundType("snow", 1.0F);
    public static final SoundType LADDER = new SoundType("ladder", 1.0F);
    public static final SoundType NETHERRACK = new SoundType("netherrack", 1.0F);
    public static final SoundType SOUL_SAND = new SoundType("soul_sand", 1.0F);
    public static final SoundType CHAIN = new SoundType("chain", 1.0F);
    public static final SoundType ANVIL = new SoundType("anvil", 1.0F);
    public static final SoundType LANTERN = new SoundType("lantern", 1.0F);
    public static final SoundType DEEPSLATE = new SoundType("deepslate", 1.0F);
    public static final SoundType TUFF = new SoundType("tuff", 1.0F);
    public static final SoundType CALCITE = new SoundType("calcite", 1.0F);

    private final float pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound;

    /**
     * Every event name follows block.<name>.<what>, with no volume or fall sound, unlike
     * Minecraft, whose sound types name each event and hold both.
     */
    private SoundType(String name, float pitch) {
        this.pitch = pitch;
        breakSound = event(name, "break");
        stepSound = event(name, "step");
        placeSound = event(name, "place");
        hitSound = event(name, "hit");
    }

    private static SoundEvent event(String name, String what) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + "." + what));
    }

    /** getPitch() */
    public float m_56774_() { return pitch; }

    /** getBreakSound() */
    public SoundEvent m_56775_() { return breakSound; }

    /** getStepSound() */
    public SoundEvent m_56776_() { return stepSound; }

    /** getPlaceSound() */
    public SoundEvent m_56777_() { return placeSound; }

    /** getHitSound() */
    public SoundEvent m_56778_() { return hitSound; }
}
