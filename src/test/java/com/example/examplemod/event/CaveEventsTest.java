package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The player is in a wide cave at y 20: sandstone floors at y 14 and 19 with air above them, reaching 36 blocks
 * each way, so every spot these events try below the player has a floor and the stone events find no rock to use.
 */
class CaveEventsTest {
    @BeforeAll
    static void start() {
        // Only these three events run, and each is found by the start of its log line.
        WorldEvents.start("crafting table underground at", "furnace chain at", "minecart on rails at");
        // Clears the whole box first, so the two floor layers are the only ground the events can
        // stand things on.
        fill(-36, 14, -36, 36, 25, 36, Blocks.f_50016_.m_49966_());
        fill(-36, 14, -36, 36, 14, 36, Blocks.f_50062_.m_49966_());
        fill(-36, 19, -36, 36, 19, 36, Blocks.f_50062_.m_49966_());
        host.player().m_6034_(0.5, 20, 0.5);
    }

    @Test
    void craftingTableAppearsOnACaveFloor() {
        Logged table = awaitLog("crafting table underground at");
        assertTrue(table.at(table.pos()).m_60713_(Blocks.f_50091_));
        assertTrue(table.at(table.pos().m_7495_()).m_280296_());
        // The table must land more than 3.5 and at most 25 blocks from the player, measured flat.
        assertTrue(flatDistance(table.pos()) > 3.5 && flatDistance(table.pos()) <= 25, table.line());
    }

    @Test
    void furnaceChainLinesUpFurnacesEachWithOneOfItsLoads() {
        Logged chain = awaitLog("furnace chain at");
        // The planned count is read from "(N furnaces" in the log line and must be 2 to 5.
        int planned = chain.number("\\((\\d+) furnaces");
        assertTrue(planned >= 2 && planned <= 5, chain.line());
        assertTrue(chain.at(chain.pos()).m_60713_(Blocks.f_50094_) && chain.at(chain.pos().m_7495_()).m_280296_());
        Map<Item, Item> loads = Map.of(Items.RAW_IRON, Items.IRON_INGOT, Items.RAW_GOLD, Items.GOLD_INGOT, Items.PORKCHOP, Items.COOKED_PORKCHOP);
        // The log gives no direction, so every axis is walked up to the planned length and only
        // furnaces found are checked.
        Stream.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)
                .flatMap(d -> IntStream.range(0, planned).mapToObj(i -> chain.pos().m_5484_(d, i)))
                .filter(p -> chain.at(p).m_60713_(Blocks.f_50094_)).forEach(pos -> {
            FurnaceBlockEntity furnace = (FurnaceBlockEntity) overworld.m_7702_(pos);
            ItemStack input = furnace.m_8020_(0), result = furnace.m_8020_(2);
            assertSame(Items.f_42413_, furnace.m_8020_(1).m_41720_(), "fuel at " + pos);
            // An empty input needs an empty result. Otherwise the input must be a known load, with
            // an empty result or its matching cooked item, since smelting may have begun.
            assertTrue(input.m_41619_() ? result.m_41619_() : loads.containsKey(input.m_41720_())
                    && (result.m_41619_() || result.m_41720_() == loads.get(input.m_41720_())), input + ", " + result);
        });
    }

    @Test
    void minecartStandsOnAShortRailTrack() {
        Logged cart = awaitLog("minecart on rails at");
        int rails = cart.number("\\((\\d+) rails");
        assertTrue(rails >= 1 && rails <= 8, cart.line());
        // The logged blocks must hold exactly as many rails as the log line states.
        assertEquals(rails, cart.blocks().values().stream().filter(s -> s.m_60713_(Blocks.f_50156_)).count());
        assertTrue(cart.at(cart.pos()).m_60713_(Blocks.f_50156_) && cart.at(cart.pos().m_7495_()).m_280296_());
        // Exactly one minecart, no more, stands in the rail block at the logged spot.
        assertEquals(1, overworld.m_45976_(Minecart.class, new AABB(cart.pos())).size());
    }
}
