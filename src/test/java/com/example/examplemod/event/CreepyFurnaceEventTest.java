package com.example.examplemod.event;

import static com.example.examplemod.event.WorldEvents.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Thirty players on the flat overworld, 100 blocks apart along x, each looking south and 30 degrees down. */
class CreepyFurnaceEventTest {
    /**
     * The count includes the host player; guests are numbered 1 to 29.
     */
    static final int PLAYERS = 30;

    @BeforeAll
    static void start() {
        WorldEvents.start("creepy furnace off-camera at");
        for (int i = 1; i < PLAYERS; i++) {
            // Name-based UUIDs give each guest the same id every run.
            ServerPlayer guest = new ServerPlayer(host.server(), overworld, new GameProfile(UUID.nameUUIDFromBytes(("Guest" + i).getBytes()), "Guest" + i));
            guest.m_6034_(100 * i + 0.5, 64, 0.5);
            host.server().m_6846_().m_11314_().add(guest);
            overworld.m_7967_(guest);
        }
        host.server().m_6846_().m_11314_().forEach(p -> p.m_146926_(30));
    }

    @Test
    void creepyFurnacesAppearOutsideTheScreen() {
        List<ServerPlayer> players = host.server().m_6846_().m_11314_();
        // Waits for one furnace log line per player.
        for (Logged furnace : awaitLog("creepy furnace off-camera at", PLAYERS)) {
            // Players stand 100 blocks apart along x, so the one closest in x owns the furnace.
            ServerPlayer p = players.stream().min(Comparator.comparingDouble(q -> Math.abs(q.m_20185_() - furnace.pos().m_123341_()))).get();
            // This is the unit vector from the eye to the furnace's block centre; the acos of its
            // dot with the look vector is the angle off the gaze.
            Vec3 toFurnace = Vec3.m_82512_(furnace.pos()).m_82546_(p.m_146892_()).m_82541_();
            // 55 degrees off the gaze reaches the corners of a 16:9 screen at the default 70 degree field of view
            assertTrue(Math.toDegrees(Math.acos(p.m_20154_().m_82526_(toFurnace))) > 55, "in view: " + furnace.line());
        }
    }
}
