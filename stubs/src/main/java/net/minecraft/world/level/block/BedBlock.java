// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends HorizontalDirectionalBlock {
    /** PART */
    public static final Property<BedPart> f_49440_ = new Property<>("part", List.of(BedPart.values()));
    /** OCCUPIED */
    public static final Property<Boolean> f_49441_ = new Property<>("occupied", List.of(true, false));

    public BedBlock(String id, String flags, float hardness, SoundType sound) {
        super(id, flags, hardness, sound, f_54117_, Direction.NORTH, f_49440_, BedPart.FOOT, f_49441_, false);
    }
}
