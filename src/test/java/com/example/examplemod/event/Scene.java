package com.example.examplemod.event;

import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player.BedSleepingProblem;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import standin.GameHost;

/** Scenes the event tests share: the hardest difficulty, a bed, a door, lying down. */
public final class Scene {
    private Scene() {}

    /** Three hours of play: the events' chances at their highest. */
    public static ServerLevel hardest(GameHost host) {
        CompoundTag tag = new CompoundTag();
        // 216000 ticks at 20 per second is the three hours the doc names.
        tag.m_128356_("TotalPlaytime", 216000);
        tag.m_128405_("DifficultyLevel", 9);
        ServerLevel level = host.server().m_129783_();
        // This uses the same key as easiest, so each call replaces whatever the other stored.
        level.m_8895_().m_164855_("event_difficulty_minecraft_overworld", new EventDifficultyManager(tag));
        return level;
    }

    /** The events' chances at their lowest: no play yet. */
    static void easiest(ServerLevel level) { level.m_8895_().m_164855_("event_difficulty_minecraft_overworld", new EventDifficultyManager()); }

    /** Posts the server tick end the events count until done, at most bound times. */
    static boolean postEnd(GameHost host, int bound, BooleanSupplier done) {
        // done is checked before each post, so a condition that already holds posts nothing. The
        // return re-checks it, so the caller learns whether it held within bound.
        for (int i = 0; i < bound && !done.getAsBoolean(); i++)
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server()));
        return done.getAsBoolean();
    }

    /** A red bed facing north, its head at head and its foot south of it. */
    static void bed(ServerLevel level, BlockPos head) {
        BlockState bed = Blocks.f_50028_.m_49966_();
        level.m_7731_(head, bed.m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        // The foot goes one block south of the head, so a bed at z places blocks at z and z + 1.
        level.m_7731_(head.m_121945_(Direction.SOUTH), bed.m_61124_(BedBlock.f_49440_, BedPart.FOOT), 3);
    }

    /** A closed oak door standing on lower. */
    static void door(ServerLevel level, BlockPos lower) {
        BlockState door = Blocks.f_50154_.m_49966_();
        level.m_7731_(lower, door, 3);
        // The upper half goes one block above lower, so the door needs two free blocks.
        level.m_7731_(lower.m_7494_(), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    static boolean open(ServerLevel level, BlockPos pos) { return level.m_8055_(pos).m_61143_(DoorBlock.f_52727_); }

    /** At that time of day the player walks to the bed and lies down: null, or why not. */
    static BedSleepingProblem lieDown(GameHost host, BlockPos bed, long dayTime) {
        // The time is set before the player lies down, so the sleep check sees the new time of
        // day.
        host.server().m_129783_().m_8615_(dayTime);
        // x + 1.5 and z + 0.5 are the centre of the block just east of the head.
        host.player().m_6034_(bed.m_123341_() + 1.5, bed.m_123342_(), bed.m_123343_() + 0.5);
        return host.player().startSleepInBed(bed);
    }

    /** Sounds heard in the level since the log had from entries. */
    static long heard(ServerLevel level, int from, String sound) {
        // Only entries from index from on are counted, so take a snapshot of the log size first.
        // The trailing space stops an id that merely starts with sound from matching.
        return level.soundLog.subList(from, level.soundLog.size()).stream().filter(s -> s.startsWith("minecraft:" + sound + " ")).count();
    }
}
