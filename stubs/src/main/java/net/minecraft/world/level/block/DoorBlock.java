// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    /** OPEN */
    public static final Property<Boolean> f_52727_ = new Property<>("open", List.of(true, false));
    /** HALF */
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half", List.of(DoubleBlockHalf.values()));

    public DoorBlock(String id, String flags, float hardness, SoundType sound) {
        super(id, flags, hardness, sound, f_52727_, false, f_52730_, DoubleBlockHalf.LOWER);
    }
}
