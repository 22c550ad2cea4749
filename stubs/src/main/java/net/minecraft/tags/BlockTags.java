// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Fixed contents here; the game loads tags from data packs.
 */
public final class BlockTags {
    private BlockTags() {}

    /** IMPERMEABLE: the glass blocks of the stand-in. */
    public static final TagKey<Block> f_13049_ = new TagKey<>(new ResourceLocation("minecraft", "impermeable"),
            Set.of(Blocks.f_50058_, Blocks.f_50147_, Blocks.f_50215_, Blocks.f_152498_));
}
