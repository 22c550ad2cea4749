package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.GameHost;

/**
 * Breaking, clicking, containers and respawning. The door's revenge goes first, before the delayed interaction
 * wakes (it counts play from the start) and could replay a click in the very tick of the revenge.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InteractionTest {
    static GameHost host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = GameHost.start();
        level = Scene.hardest(host);
        player = host.player();
    }

    static boolean click(BlockPos pos) {
        // The hit is on the block's middle, from the north.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos);
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
    }

    @Test
    @Order(2)
    void afterADayOfPlayBreaksAndClicksComeLate() {
        BlockPos dirt = new BlockPos(3, 64, 0), door = new BlockPos(5, 64, 0);
        level.m_7731_(dirt, Blocks.f_50493_.m_49966_(), 3);
        Scene.door(level, door);
        BlockEvent.BreakEvent breaking = new BlockEvent.BreakEvent(level, dirt, level.m_8055_(dirt), player);
        // Before a day of play, breaks are never held back.
        for (int i = 0; i < 100; i++) assertFalse(MinecraftForge.EVENT_BUS.post(breaking), "not yet active");
        // 24000 server ticks, one day of play, wake the delayed interaction.
        for (int i = 0; i < 24000; i++) MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server()));

        boolean held = false;
        for (int i = 0; i < 1000 && !held; i++)
            held = MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, dirt, level.m_8055_(dirt), player));
        assertTrue(held);
        host.tick(20);
        // The held block stays for 20 ticks and breaks itself by 40, dropping its dirt where it
        // stood.
        assertEquals(Blocks.f_50493_, level.m_8055_(dirt).m_60734_(), "the block stays a while");
        host.tick(20);
        assertTrue(level.m_8055_(dirt).m_60795_(), "then breaks itself");
        assertTrue(level.entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().toString().equals("1 dirt") && e.m_20183_().equals(dirt)), "with its drop");

        BlockPos upper = door.m_7494_();
        boolean refused = false;
        // Clicks on the upper half are refused on a chance; the door then toggles 20 to 40 ticks
        // later.
        for (int i = 0; i < 3000 && !refused; i++) refused = click(upper);
        assertTrue(refused);
        boolean open = Scene.open(level, upper);
        host.tick(20);
        assertEquals(open, Scene.open(level, upper));
        host.tick(20);
        assertEquals(!open, Scene.open(level, upper), "the click happens late");
    }

    @Test
    void aClickLeavesTheDoorToTheGame() {
        BlockPos door = new BlockPos(7, 64, 0);
        Scene.door(level, door);
        click(door);
        // Here the door never opens, so a change in the revenge test can only come from the
        // revenge.
        assertFalse(Scene.open(level, door), "the handler itself swings no door");
    }

    @Test
    @Order(1)
    void doorSwingsBackWithAnIronSlam() {
        BlockPos door = new BlockPos(-5, 64, 0);
        Scene.door(level, door);
        // Each try listens 39 ticks for silence, then at tick 40 for the iron sound that matches
        // the door's new state, both halves alike.
        for (int i = 0; i < 500; i++) {
            int from = level.soundLog.size();
            click(door);
            host.tick(39);
            assertEquals(0, Scene.heard(level, from, "block.iron_door.open") + Scene.heard(level, from, "block.iron_door.close"));
            host.tick();
            boolean open = Scene.open(level, door);
            if (Scene.heard(level, from, open ? "block.iron_door.open" : "block.iron_door.close") > 0) {
                assertEquals(open, Scene.open(level, door.m_7494_()));
                assertEquals(0, Scene.heard(level, from, open ? "block.iron_door.close" : "block.iron_door.open"));
                return;
            }
        }
        fail("no revenge");
    }

    @Test
    void closingAContainerRearrangesANearbyChest() {
        BlockPos at = new BlockPos(0, 64, 2);
        level.m_7731_(at, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(at);
        List<String> before = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            // 27 distinct items, so any rearrangement shows in the list of names.
            chest.m_6836_(i, new ItemStack(new Item("item" + i, 0)));
            before.add(chest.m_8020_(i).toString());
        }
        List<String> after = before;
        // players closing a container beside the chest, each once
        for (int i = 0; i < 3000 && after.equals(before); i++) {
            ServerPlayer someone = new ServerPlayer(host.server(), level, new GameProfile(UUID.randomUUID(), "Guest" + i));
            someone.m_6034_(0.5, 64, 0.5);
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(someone, someone.containerMenu));
            after = new ArrayList<>();
            for (int s = 0; s < 27; s++) after.add(chest.m_8020_(s).toString());
        }
        assertNotEquals(before, after);
        // Only the order changes; no item is added or lost.
        assertEquals(before.stream().sorted().toList(), after.stream().sorted().toList(), "the same items");
    }

    @Test
    void openingAContainerSwapsTwoSlotsForATick() {
        Inventory inv = player.getInventory();
        String[] names = {"apple", "coal", "bread", "stick"};
        int[] slots = {0, 5, 20, 40};
        for (int i = 0; i < slots.length; i++) inv.setItem(slots[i], new ItemStack(new Item(names[i], 0)));
        List<String> before = items(inv), after = before;
        for (int i = 0; i < 2000 && after.equals(before); i++) {
            host.tick();
            MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, player.containerMenu));
            after = items(inv);
        }
        List<Integer> moved = new ArrayList<>();
        // 41 slots in the inventory; exactly two trade places, and one tick later all are back.
        for (int s = 0; s < 41; s++) if (!before.get(s).equals(after.get(s))) moved.add(s);
        assertEquals(2, moved.size());
        assertEquals(before.get(moved.get(0)), after.get(moved.get(1)));
        host.tick();
        assertEquals(before, items(inv), "remembered right again");
    }

    static List<String> items(Inventory inv) {
        List<String> list = new ArrayList<>();
        for (int s = 0; s < inv.getContainerSize(); s++) list.add(inv.getItem(s).toString());
        return list;
    }

    @Test
    void respawnLandsABlockOrTwoOffTheSpawn() {
        for (int i = 0; i < 100; i++) {
            player.m_6034_(0.5, 64, 0.5);
            // Leaving the End, true here, never moves the respawn.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, true));
            assertTrue(atSpawn(), "not on leaving the End");
        }
        for (int i = 0; i < 2000 && atSpawn(); i++) {
            player.m_6034_(0.5, 64, 0.5);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        }
        Vec3 at = player.m_20182_();
        assertFalse(atSpawn());
        // An ordinary respawn lands at most 2 blocks off sideways and 1 up or down.
        assertTrue(Math.abs(at.f_82479_ - 0.5) <= 2 && Math.abs(at.f_82480_ - 64) <= 1 && Math.abs(at.f_82481_ - 0.5) <= 2, "" + at);
    }

    @Test
    void respawnNeverLandsInsideABlock() {
        for (int i = 0; i < 2000; i++) {
            player.m_6034_(0.5, 64, 0.5);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
            BlockPos at = player.m_20183_();
            // Neither the block at the feet nor the one above counts by m_280555_.
            assertFalse(level.m_8055_(at).m_280555_() || level.m_8055_(at.m_7494_()).m_280555_(), "stuck at " + at);
        }
    }

    static boolean atSpawn() { return player.m_20185_() == 0.5 && player.m_20186_() == 64 && player.m_20189_() == 0.5; }
}
