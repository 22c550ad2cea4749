package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Random;
import java.util.function.DoublePredicate;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/**
 * With a chosen world seed the chunk rolls are known: each test picks a chunk whose roll passes, far from the
 * others, among neighbours (within the host's load radius of 3) where no house or shrine roll passes, and walks
 * the player there so the host loads it.
 */
class ChunkStructuresTest {
    /**
     * The chunk rolls in houseRoll and find only match the generators' because this seed is set on
     * the level.
     */
    private static final long SEED = 20240517L;
    private static GameHost host;
    private static ServerLevel overworld;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        overworld = host.server().m_129783_();
        overworld.seed = SEED;
    }

    @Test
    void houseIsBuiltOnceAtTheCentreOfAChunkWhoseRollPasses() {
        // The house band of the roll is 0.007 up to 0.028; below it lies the shrine band.
        ChunkPos c = find(100, r -> r >= 0.007 && r < 0.028, r -> true);
        // The house origin is the chunk centre at y 64.
        BlockPos o = new BlockPos(c.m_45604_() + 8, 64, c.m_45605_() + 8);
        visit(c);
        // The generators wait a number of server tick ends before building, so ends are posted
        // until the door's lower half appears.
        postUntil(o.m_7918_(3, 1, 0), Blocks.f_50154_);
        assertEquals(DoubleBlockHalf.LOWER, overworld.m_8055_(o.m_7918_(3, 1, 0)).m_61143_(DoorBlock.f_52730_));
        assertEquals(DoubleBlockHalf.UPPER, overworld.m_8055_(o.m_7918_(3, 2, 0)).m_61143_(DoorBlock.f_52730_));
        // Offsets come in x, y, z triples: here (0,-1,0), (0,1,1) and (6,3,8).
        assertBlocks(o, Blocks.f_50652_, 0, -1, 0, 0, 1, 1, 6, 3, 8);
        assertBlocks(o, Blocks.f_50705_, 2, 0, 2, 3, 5, 4);
        assertBlocks(o, Blocks.f_50058_, 1, 2, 0, 0, 2, 3, 5, 2, 8);
        assertBlocks(o, Blocks.f_50157_, -1, 6, -1, 7, 6, 9);
        assertBlocks(o, Blocks.f_50091_, 1, 1, 1);
        assertBlocks(o, Blocks.f_50094_, 5, 1, 1, 5, 1, 2);
        assertEquals(BedPart.HEAD, overworld.m_8055_(o.m_7918_(1, 1, 7)).m_61143_(BedBlock.f_49440_));
        assertEquals(BedPart.FOOT, overworld.m_8055_(o.m_7918_(1, 1, 6)).m_61143_(BedBlock.f_49440_));
        assertEquals(o.m_7918_(1, 1, 7), o.m_7918_(1, 1, 6).m_121945_(overworld.m_8055_(o.m_7918_(1, 1, 6)).m_61143_(BedBlock.f_54117_)), "head where the foot faces");
        ChestBlockEntity chest = (ChestBlockEntity) overworld.m_7702_(o.m_7918_(5, 1, 7));
        // The chest is empty on the build tick and gets its loot one tick later.
        assertEquals(0, filledSlots(chest), "filled on the next tick");
        host.tick();
        assertTrue(filledSlots(chest) >= 1);
        assertTrue(RandomHouseGenerator.HouseGenerationData.get(overworld).hasGenerated(c.m_45588_()));

        // Removes one block of the house, so a second build would show by putting it back.
        overworld.m_7731_(o.m_7918_(1, 1, 1), Blocks.f_50016_.m_49966_(), 3);
        // Twenty chunks away is well past the load radius of 3, so walking there and back reloads
        // the chunk.
        visit(new ChunkPos(c.f_45578_ + 20, c.f_45579_));
        visit(c);
        host.tick(150);
        assertTrue(overworld.m_8055_(o.m_7918_(1, 1, 1)).m_60795_(), "built twice");
    }

    @Test
    void noHouseIsBuiltOverAChunkThatWasThereBefore() {
        // Row 508 keeps this chunk far from the other tests' rows.
        ChunkPos c = find(508, r -> r >= 0.007 && r < 0.028, r -> true);
        BlockPos o = new BlockPos(c.m_45604_() + 8, 55, c.m_45605_() + 8);
        // The pit runs from y 55 to 63 at the centre and is too deep for a house, so the first
        // visit builds nothing.
        for (int y = 0; y <= 8; y++) overworld.m_7731_(o.m_6630_(y), Blocks.f_50016_.m_49966_(), 3);
        visit(c); // a pit too deep for a house
        // The player fills the pit and builds beside it, leaves the world and opens it again.
        for (int y = 0; y <= 8; y++) overworld.m_7731_(o.m_6630_(y), Blocks.f_50652_.m_49966_(), 3);
        BlockPos build = o.m_7918_(-3, 9, -3);
        overworld.m_7731_(build, Blocks.f_50705_.m_49966_(), 3);
        // Posting a level load stands in for leaving the world and opening it again.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        visit(new ChunkPos(c.f_45578_ + 20, c.f_45579_));
        visit(c);
        // The player's build must still stand after 1000 posts; clearing it for a late house fails
        // the test.
        assertFalse(Scene.postEnd(host, 1000, () -> !overworld.m_8055_(build).m_60713_(Blocks.f_50705_)), "the build is cleared for a house");
    }

    @Test
    void shrineStandsAtTheCentreOfAChunkWhoseRarerRollPasses() {
        // Only the rarer band passes. The neighbour check in find keeps every house roll nearby at
        // 0.028 or above, which also rules out nearby shrines.
        ChunkPos c = find(200, r -> r < 0.007, r -> true);
        // A pit at the centre, too deep for a house (which shares the roll), not for a shrine.
        BlockPos o = new BlockPos(c.m_45604_() + 8, 55, c.m_45605_() + 8);
        for (int y = 0; y <= 8; y++) overworld.m_7731_(o.m_6630_(y), Blocks.f_50016_.m_49966_(), 3);
        visit(c);
        postUntil(o.m_6630_(5), Blocks.f_50489_);
        assertEquals(Direction.UP, overworld.m_8055_(o.m_6630_(5)).m_61143_(EndRodBlock.f_52588_));
        assertBlocks(o, Blocks.f_50080_, 0, 1, 0, 0, 2, 0, 0, 3, 0);
        assertBlocks(o, Blocks.f_50141_, 0, 4, 0);
        // The four pillars stand 5 blocks out along each axis, 3 above the origin.
        for (BlockPos p : new BlockPos[] {o.m_7918_(5, 3, 0), o.m_7918_(-5, 3, 0), o.m_7918_(0, 3, 5), o.m_7918_(0, 3, -5)})
            assertTrue(List.of(Blocks.f_50222_, Blocks.f_50224_).contains(overworld.m_8055_(p).m_60734_()), "pillar at " + p);
        assertTrue(List.of(Blocks.f_50652_, Blocks.f_50079_).contains(overworld.m_8055_(o.m_7918_(6, 0, 0)).m_60734_()));
        int fires = 0;
        // The ring holds cells 3.5 to 4.2 from the centre. (4,0) at 4.0 and (3,2) at about 3.61
        // count. (3,1) at about 3.16 and (4,2) at about 4.47 do not.
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++) {
                double d = Math.sqrt(x * x + z * z);
                if (d < 3.5 || d > 4.2) continue;
                Block ring = overworld.m_8055_(o.m_7918_(x, 1, z)).m_60734_();
                assertTrue(ring == Blocks.f_50134_ || ring == Blocks.f_50033_, ring + " in the ring");
                if (overworld.m_8055_(o.m_7918_(x, 2, z)).m_60713_(Blocks.f_50083_)) fires++;
            }
        assertTrue(fires >= 1);
        assertTrue(StrangeShrineGenerator.ShrineGenerationData.get(overworld).hasGenerated(c.m_45588_()));
    }

    @Test
    void farmAnimalsAppearOnTheNextTickInAChunkLoadedForTheFirstTime() {
        // Animals need a house roll of 0.028 or more, so no structure is built, and an animal roll
        // of at most 0.05.
        ChunkPos c = find(300, r -> r >= 0.028, r -> r <= 0.05);
        visit(c);
        // The animals are not there on the tick the chunk first loads; they come one tick later.
        assertEquals(0, animals(c).size());
        host.tick();
        List<Animal> animals = animals(c);
        assertTrue(animals.size() >= 1 && animals.size() <= 3, animals.toString());
        for (Animal a : animals) {
            assertTrue(a instanceof Cow || a instanceof Pig || a instanceof Sheep || a instanceof Chicken, a.toString());
            assertTrue(a.m_21532_() && a.m_20186_() == 64, a.toString());
        }
        visit(new ChunkPos(c.f_45578_ + 20, c.f_45579_));
        visit(c);
        host.tick(2);
        // A reload must bring back the same animals and add none, since only a first-time load
        // spawns them.
        assertEquals(animals, animals(c));
    }

    /**
     * The house roll seeds Random with SEED plus the chunk key; the animal roll in find uses SEED
     * XOR the key, so the two rolls differ.
     */
    private static double houseRoll(ChunkPos c) { return new Random(SEED + c.m_45588_()).nextDouble(); }

    /** The first chunk on row z whose rolls pass the tests, with no house roll passing around it. */
    private static ChunkPos find(int z, DoublePredicate house, DoublePredicate animals) {
        // The search has no bound and ends only at a matching chunk, starting from x 0 and going
        // up.
        for (int i = 0; ; i++) {
            ChunkPos c = new ChunkPos(i, z);
            if (!house.test(houseRoll(c)) || !animals.test(new Random(SEED ^ c.m_45588_()).nextDouble())) continue;
            // Every chunk within 3 of the candidate, the load radius, must have a house roll of
            // 0.028 or more, so nothing else gets built while it loads.
            if (IntStream.rangeClosed(-3, 3).allMatch(dx -> IntStream.rangeClosed(-3, 3).allMatch(dz ->
                    dx == 0 && dz == 0 || houseRoll(new ChunkPos(c.f_45578_ + dx, z + dz)) >= 0.028))) return c;
        }
    }

    /** The player walks to the chunk's centre; one tick loads the chunks around. */
    private static void visit(ChunkPos c) {
        // The extra 0.5 puts the player in the middle of the block at the chunk centre.
        host.player().m_6034_(c.m_45604_() + 8.5, 64, c.m_45605_() + 8.5);
        host.tick();
    }

    /** Posts server tick ends (the generators' startup delay counts them) until the block stands at pos. */
    private static void postUntil(BlockPos pos, Block block) {
        for (int i = 0; i < 1000 && !overworld.m_8055_(pos).m_60713_(block); i++)
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server()));
        assertTrue(overworld.m_8055_(pos).m_60713_(block), "no " + block + " at " + pos);
    }

    /** Asserts the block at each offset (x, y, z triples) from o. */
    private static void assertBlocks(BlockPos o, Block block, int... xyz) {
        // xyz must come in whole triples; a short last triple throws an index error.
        for (int i = 0; i < xyz.length; i += 3) {
            BlockPos p = o.m_7918_(xyz[i], xyz[i + 1], xyz[i + 2]);
            assertTrue(overworld.m_8055_(p).m_60713_(block), overworld.m_8055_(p) + " at " + p + ", not " + block);
        }
    }

    private static int filledSlots(ChestBlockEntity chest) {
        // 27 slots, a single chest.
        return (int) IntStream.range(0, 27).filter(i -> !chest.m_8020_(i).m_41619_()).count();
    }

    private static List<Animal> animals(ChunkPos c) {
        // The box spans the chunk's 16 by 16 columns from y 60 to 70, around the animals' y 64.
        return overworld.m_45976_(Animal.class, new AABB(c.m_45604_(), 60, c.m_45605_(), c.m_45604_() + 16, 70, c.m_45605_() + 16));
    }
}
