package com.example.examplemod.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * ModEntities — Central registry for all custom entity types.
 *
 * All entity types must be registered here before they can be
 * spawned, rendered, or referenced anywhere else in the mod.
 * Each entry defines the entity's class, spawn category, size, tracking range, etc.
 */
public class ModEntities {
    /**
     * Every id below is registered under the "watch_jar" namespace, so the ids are
     * "watch_jar:cave_hunter", "watch_jar:tall_watcher" and so on. Each builder sits inside a
     * supplier, so no EntityType is built until the deferred register fires. The string passed to
     * each builder's final call repeats the registered id, so renaming an entry means changing
     * both. Sizes are width then height in blocks: the tall watcher is 0.3 by 4.0, and every other
     * entry is 0.6 by 1.8. The tall watcher is tracked to 50 blocks and the rest to 64, with
     * position synced every tick; only echo syncs every 3 ticks. The three MISC entries also add
     * one extra builder call that the monsters lack.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "watch_jar");

    // === CAVE HUNTER ===
    public static final RegistryObject<EntityType<CaveHunterEntity>> CAVE_HUNTER =
            ENTITY_TYPES.register("cave_hunter",
                    () -> EntityType.Builder.<CaveHunterEntity>m_20704_(CaveHunterEntity::new,
                                    MobCategory.MONSTER)                         // counts toward monster spawn cap
                            .m_20699_(0.6f, 1.8f)                                // hitbox width and height in blocks
                            .m_20702_(64)                                        // how far away clients can see this entity
                            .m_20717_(1)                                         // how often position is synced to clients (every tick)
                            .m_20712_("cave_hunter"));

    // === TALL WATCHER ===
    public static final RegistryObject<EntityType<TallWatcherEntity>> TALL_WATCHER =
            ENTITY_TYPES.register("tall_watcher",
                    () -> EntityType.Builder.<TallWatcherEntity>m_20704_(TallWatcherEntity::new,
                                    MobCategory.MONSTER)
                            .m_20699_(0.3f, 4.0f)
                            .m_20702_(50)
                            .m_20717_(1)
                            .m_20712_("tall_watcher"));

    // === MIMIC PLAYER ===
    public static final RegistryObject<EntityType<MimicPlayerEntity>> MIMIC_PLAYER =
            ENTITY_TYPES.register("mimic_player",
                    () -> EntityType.Builder.<MimicPlayerEntity>m_20704_(MimicPlayerEntity::new,
                                    MobCategory.MONSTER)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20712_("mimic_player"));

    // === INVENTORY ENTITY === short-lived marker
    public static final RegistryObject<EntityType<InventoryEntity>> INVENTORY_ENTITY =
            ENTITY_TYPES.register("inventory_entity",
                    () -> EntityType.Builder.<InventoryEntity>m_20704_(InventoryEntity::new,
                                    MobCategory.MISC)                            // non-combat, does not count toward spawn limits
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20698_()                                          // cannot be spawned via /summon command
                            .m_20712_("inventory_entity"));

    // === ECHO ===
    public static final RegistryObject<EntityType<EchoEntity>> ECHO =
            ENTITY_TYPES.register("echo",
                    () -> EntityType.Builder.<EchoEntity>m_20704_(EchoEntity::new,
                                    MobCategory.MISC)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(64)
                            .m_20717_(3)                                         // sync every 3 ticks
                            .m_20698_()
                            .m_20712_("echo"));

    // === SITTER === motionless entity that vanishes when a player comes close
    public static final RegistryObject<EntityType<SitterEntity>> SITTER =
            ENTITY_TYPES.register("sitter",
                    () -> EntityType.Builder.<SitterEntity>m_20704_(SitterEntity::new,
                                    MobCategory.MISC)
                            .m_20699_(0.6f, 1.8f)
                            .m_20702_(64)
                            .m_20717_(1)
                            .m_20698_()
                            .m_20712_("sitter"));
}
