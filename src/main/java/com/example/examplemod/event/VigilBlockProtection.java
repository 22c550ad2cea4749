package com.example.examplemod.event;

import com.example.examplemod.dimension.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Block Protection for Watch.jar
 * Makes certain blocks in the VigilDimension unbreakable
 */
public class VigilBlockProtection {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server-side levels are handled; cancelling there is what keeps the block in place.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        // Only protect blocks in the Vigil dimension
        if (!ModDimensions.isVigilDimension(level)) return;
        
        BlockPos pos = event.getPos();
        // The state is read from the level at the event position; any of the three listed block
        // types cancels the break.
        BlockState state = level.m_8055_(pos);
        
        // Cancel breaking of the protected block types; all others may be broken
        if (state.m_60713_(Blocks.f_50215_)) {
            event.setCanceled(true);
            return;
        }
        
        if (state.m_60713_(Blocks.f_50028_)) {
            event.setCanceled(true);
            return;
        }
        
        if (state.m_60713_(Blocks.f_50080_)) {
            event.setCanceled(true);
        }
    }
}
