// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class CampfireBlock extends Block {
    /** LIT */
    public static final Property<Boolean> f_51227_ = new Property<>("lit", List.of(true, false));

    public CampfireBlock(String id, String flags, float hardness, SoundType sound) {
        // Only LIT; Minecraft's campfire has more properties.
        super(id, flags, hardness, sound, f_51227_, true);
    }
}
