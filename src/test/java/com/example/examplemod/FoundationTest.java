package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.GameHost;

class FoundationTest {
    static GameHost host;

    @BeforeAll
    static void start() {
        host = GameHost.start();
    }

    @Test
    void modSoundsAreRegistered() {
        // Both sound ids are in the watch_jar namespace.
        for (String name : new String[] {"tallwatcher", "inventoryentity"})
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("watch_jar", name)), name);
        assertEquals(new ResourceLocation("watch_jar", "tallwatcher"), ModSounds.TALL_WATCHER_SOUND.get().m_11660_());
        assertEquals(new ResourceLocation("watch_jar", "inventoryentity"), ModSounds.INVENTORY_ENTITY.get().m_11660_());
    }

    @Test
    void legacyPvpGivesMaxAttackSpeedAndCancelsSweeps() {
        var attackSpeed = host.player().m_21051_(Attributes.f_22283_);
        // The speed is 1024 from login on. The test lowers it to 4 to see the next attack restore
        // it.
        assertEquals(1024.0, attackSpeed.m_22115_(), "set when the player joined the level");

        attackSpeed.m_22100_(4.0);
        host.tick(5);
        assertTrue(host.player().f_20922_ > 0);
        // Posting an attack resets f_20922_ to 0 and puts the attack speed back.
        MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(host.player(), host.player()));
        assertEquals(1024.0, attackSpeed.m_22115_());
        assertEquals(0, host.player().f_20922_);

        var cow = EntityType.f_20557_.m_20615_(host.server().m_129783_());
        // post returns true when the event is cancelled. Damage from the player to another entity
        // is cancelled, but damage with no source entity is not.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(cow, new DamageSource("player", host.player()), 2)), "the sweep: the hit's damage to another");
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(host.player(), new DamageSource("player", null), 2)));
    }

    @Test
    void devCommandsAreSwitchedOff() {
        // A result of 0 means the command failed, so the game mode stays survival.
        assertEquals(0, host.runCommand("/creative"));
        assertEquals(0, host.runCommand("/survival"));
        assertEquals(GameType.SURVIVAL, host.player().gameMode());
        assertTrue(host.player().chat.get(host.player().chat.size() - 1).getString().startsWith("Unknown or incomplete command"));
    }
}
