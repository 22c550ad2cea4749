package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player stands on the flat overworld, ringed by chests on the ground up to 8 blocks away. */
class SurfaceEventsTest {
    @BeforeAll
    static void start() {
        WorldEvents.start("Swapped block at", "floating torch(es) near player", "paranoid crafting table at",
                "creepy furnace off-camera at");
        // Fills a 17x17 layer at y 64. The centre is then cleared so the player's own spot is left
        // free.
        fill(-8, 64, -8, 8, 64, 8, Blocks.f_50087_.m_49966_());
        overworld.m_7731_(new BlockPos(0, 64, 0), Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void misplacedBlockSwapsAGroundBlockForItsPair() {
        Logged swap = awaitLog("Swapped block at");
        Map<String, String> pairs = Map.of("grass_block", "dirt", "dirt", "coarse_dirt");
        // A name outside pairs gives null, and the next assertion fails on the missing " to
        // block.minecraft.null ".
        String from = swap.line().replaceAll(".* from block\\.minecraft\\.(\\S+) to .*", "$1");
        assertTrue(swap.line().contains(" to block.minecraft." + pairs.get(from) + " "), swap.line());
        assertEquals("block.minecraft." + pairs.get(from), swap.at(swap.pos()).m_60734_().m_49954_().getString());
        // Both bounds are on the flat distance only: more than 3.5, at most 25.
        assertTrue(flatDistance(swap.pos()) > 3.5 && flatDistance(swap.pos()) <= 25, swap.line());
    }

    @Test
    void floatingTorchesAppearInOpenAir() {
        Logged torches = awaitLog("floating torch(es) near player");
        // One to three torches, each checked separately below.
        assertTrue(torches.positions().size() >= 1 && torches.positions().size() <= 3, torches.line());
        for (BlockPos pos : torches.positions()) {
            BlockState torch = torches.at(pos);
            assertTrue(torch.m_60713_(Blocks.f_50081_) || torch.m_60713_(Blocks.f_50082_), torch + " at " + pos);
            // Air beneath every torch is what makes it floating.
            assertTrue(torches.at(pos.m_7495_()).m_60795_(), "air beneath");
            assertTrue(flatDistance(pos) > 6.5 && flatDistance(pos) <= 25, torches.line());
        }
    }

    @Test
    void paranoidCraftingTableStandsOnPlainGround() {
        Logged table = awaitLog("paranoid crafting table at");
        assertTrue(table.at(table.pos()).m_60713_(Blocks.f_50091_));
        BlockState ground = table.at(table.pos().m_7495_());
        // The ground must be solid and must not be one of the chests laid here or a furnace from
        // another event.
        assertTrue(ground.m_280296_() && !ground.m_60713_(Blocks.f_50087_) && !ground.m_60713_(Blocks.f_50094_), ground.toString());
        assertTrue(flatDistance(table.pos()) > 1.5 && flatDistance(table.pos()) <= 25, table.line());
    }

    @Test
    void creepyFurnaceAppearsOutOfViewWithPorkAndCoal() {
        Logged furnace = awaitLog("creepy furnace off-camera at");
        assertTrue(furnace.at(furnace.pos()).m_60713_(Blocks.f_50094_));
        FurnaceBlockEntity slots = (FurnaceBlockEntity) overworld.m_7702_(furnace.pos());
        // Slot 0 holds 1 to 3 and slot 1 holds 1 to 8. Slot 2 may be empty or hold the third item.
        assertStack(slots.m_8020_(0), Items.f_42485_, 1, 3);
        assertStack(slots.m_8020_(1), Items.f_42413_, 1, 8);
        assertTrue(slots.m_8020_(2).m_41619_() || slots.m_8020_(2).m_41720_() == Items.f_42486_);
        ServerPlayer player = host.player();
        // A unit vector from the player to the furnace block's centre. The angle to the player's
        // unit vector must be at least 25 degrees.
        Vec3 toFurnace = Vec3.m_82512_(furnace.pos()).m_82546_(player.m_146892_()).m_82541_();
        assertTrue(Math.toDegrees(Math.acos(player.m_20154_().m_82526_(toFurnace))) >= 25, "in view: " + furnace.line());
        assertTrue(flatDistance(furnace.pos()) > 8.5 && flatDistance(furnace.pos()) <= 30, furnace.line());
    }

    /**
     * Items are shared instances, so identity is checked. Count bounds are inclusive.
     */
    static void assertStack(ItemStack stack, Object item, int min, int max) {
        assertSame(item, stack.m_41720_(), stack.toString());
        assertTrue(stack.m_41613_() >= min && stack.m_41613_() <= max, stack.toString());
    }
}
