/*
 * Keeps a slow-wandering entity tied to one player by holding that player's name and UUID as
 * synced strings. bindToPlayer fills both strings and copies the name into the entity's custom
 * name. The save and load overrides write and restore the two strings under the "PlayerName" and
 * "PlayerUUID" keys, so the binding outlives a world reload. Until the entity is bound, both
 * strings stay empty.
 */
package com.example.examplemod.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Echo — slow-wandering replica bound to a player.
 * Invulnerable, no gravity. Stores player name and UUID in NBT so it can
 * be recognised even when the saved world is loaded again.
 */
public class EchoEntity extends PathfinderMob {

    // Synced to client so Echo names render correctly
    private static final EntityDataAccessor<String> PLAYER_NAME =
            SynchedEntityData.m_135353_(EchoEntity.class, EntityDataSerializers.f_135030_);
    /**
     * The UUID is held in string form, using the same string serializer as the name.
     */
    private static final EntityDataAccessor<String> PLAYER_UUID =
            SynchedEntityData.m_135353_(EchoEntity.class, EntityDataSerializers.f_135030_);

    public EchoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_20340_(true); // No gravity
        this.m_21530_();     // Never despawns
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both accessors need a default registered here before any get or set; an unbound Echo
        // returns empty strings from both getters.
        this.f_19804_.m_135372_(PLAYER_NAME, "");
        this.f_19804_.m_135372_(PLAYER_UUID, "");
    }

    @Override
    protected void m_8099_() {
        // Only slow aimless wandering
        this.f_21345_.m_25352_(1, new RandomStrollGoal(this, 0.3));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1.0)   // 1 HP
                .m_22268_(Attributes.f_22279_, 0.15)  // Very slow movement
                .m_22268_(Attributes.f_22277_, 16.0); // Path range for its wandering; it has no goal to chase anything
    }

    /** Set the player this Echo represents */
    public void bindToPlayer(ServerPlayer player) {
        // The player's name component is flattened to plain text, and the same text becomes a
        // literal custom name, so the shown label matches the stored name.
        String name = player.m_7755_().getString();
        String uuid = player.m_20148_().toString();
        this.f_19804_.m_135381_(PLAYER_NAME, name);
        this.f_19804_.m_135381_(PLAYER_UUID, uuid);
        this.m_6593_(Component.m_237113_(name));
        // Sets no-gravity again, the same setting the constructor already applies.
        this.m_20340_(true);
    }

    /**
     * Reads the synced value, so clients get the bound name as well as the server.
     */
    public String getPlayerName() {
        return this.f_19804_.m_135370_(PLAYER_NAME);
    }

    public String getPlayerUUID() {
        return this.f_19804_.m_135370_(PLAYER_UUID);
    }

    // Cannot be leashed
    @Override
    public boolean m_6573_(Player player) { return false; }

    // Invulnerable
    public boolean m_20147_() { return true; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // An unbound Echo saves empty strings here, and loading restores them unchanged.
        tag.m_128359_("PlayerName", this.f_19804_.m_135370_(PLAYER_NAME));
        tag.m_128359_("PlayerUUID", this.f_19804_.m_135370_(PLAYER_UUID));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Each key is restored only if it is present, so a tag that lacks one keeps the empty
        // default. The name is also reapplied as the custom name so the label matches after
        // loading.
        if (tag.m_128441_("PlayerName")) {
            String name = tag.m_128461_("PlayerName");
            this.f_19804_.m_135381_(PLAYER_NAME, name);
            this.m_6593_(Component.m_237113_(name));
        }
        if (tag.m_128441_("PlayerUUID")) {
            this.f_19804_.m_135381_(PLAYER_UUID, tag.m_128461_("PlayerUUID"));
        }
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance diff,
                                   MobSpawnType type, @Nullable SpawnGroupData data,
                                   @Nullable CompoundTag tag) {
        // Passes straight to the superclass and adds no spawn setup of its own.
        return super.m_6518_(level, diff, type, data, tag);
    }
}
