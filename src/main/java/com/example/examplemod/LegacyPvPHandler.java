/*
 * Reacts to player join, attack and damage events on the Forge bus. On joining a level, and again
 * on every attack, the player's f_22283_ attribute gets 1024.0 through m_22100_, and each attack
 * also calls m_36334_ on the attacker. The attack handler records the struck entity and the
 * level's m_46467_ value. onLivingDamage then cancels damage whose source reports "player" when it
 * lands on any other entity at that same value.
 */
package com.example.examplemod;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LegacyPvPHandler {

    // A sweep hurts with the same "player" damage as the hit itself, in the same tick: it is told apart by its victim
    private static Entity attackTarget;
    /**
     * Only one target and time are held for all players, so each attack overwrites the previous
     * record; the value stays -1 until the first attack.
     */
    private static long attackTime = -1;

    @SubscribeEvent
    public static void onPlayerJoinWorld(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Player player) {
            applyMaxAttackSpeed(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        applyMaxAttackSpeed(player);
        player.m_36334_();
        // A hit on a part of a multipart entity resolves to its parent, so the parent is not
        // treated as a second victim.
        attackTarget = event.getTarget() instanceof PartEntity<?> part ? part.getParent() : event.getTarget();
        attackTime = player.m_9236_().m_46467_();
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getSource() != null && event.getSource().m_19385_() != null && event.getSource().m_19385_().equals("player")
                && event.getEntity() != attackTarget && event.getEntity().m_9236_().m_46467_() == attackTime) {
            event.setCanceled(true);
        }
    }

    private static void applyMaxAttackSpeed(Player player) {
        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        // Entities without this attribute are left unchanged.
        if (attackSpeed != null) {
            attackSpeed.m_22100_(1024.0);
        }
    }
}
