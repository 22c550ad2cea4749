package com.example.examplemod;

import com.example.examplemod.client.CaveHunterRenderer;
import com.example.examplemod.client.EchoRenderer;
import com.example.examplemod.client.InventoryEntityRenderer;
import com.example.examplemod.client.MimicPlayerRenderer;
import com.example.examplemod.client.SitterRenderer;
import com.example.examplemod.client.TallWatcherRenderer;
import com.example.examplemod.command.VigilCommand;
import com.example.examplemod.dimension.DimensionTransitionManager;
import com.example.examplemod.dimension.VigilStructurePlacer;
import com.example.examplemod.entity.CaveHunterEntity;
import com.example.examplemod.entity.EchoEntity;
import com.example.examplemod.entity.InventoryEntity;
import com.example.examplemod.entity.MimicPlayerEntity;
import com.example.examplemod.entity.ModEntities;
import com.example.examplemod.entity.SitterEntity;
import com.example.examplemod.entity.TallWatcherEntity;
import com.example.examplemod.event.ShadowMimicPacket;
import com.example.examplemod.event.VigilBlockProtection;
import com.example.examplemod.event.VigilTimeTracker;
import com.mojang.logging.LogUtils;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;

/**
 * This id must match the modid on ClientModEvents and the "watch_jar" namespace the sounds are
 * registered under.
 */
@Mod("watch_jar")
public class watch_jar {
    public static final Logger LOGGER = LogUtils.getLogger();

    public watch_jar() {
        // Deferred registers and lifecycle listeners go on the mod bus, and game-event handlers go
        // on the Forge bus below.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The deferred registers are attached in the constructor, so they are on the bus before
        // registry events fire. StartTest checks this for ModSounds.
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
        modEventBus.addListener(this::registerAttributes);
        // Registering a Class subscribes only its static @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(VigilCommand.class);
        MinecraftForge.EVENT_BUS.register(DimensionTransitionManager.class);
        MinecraftForge.EVENT_BUS.register(VigilStructurePlacer.class);
        MinecraftForge.EVENT_BUS.register(VigilTimeTracker.class);
        MinecraftForge.EVENT_BUS.register(VigilBlockProtection.class);

        // This supplies the screen for the mods list's Config button. The mods list is passed in
        // as the parent, and X goes back to it.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, screen) -> new EventConfigScreen(screen)));
    }

    /**
     * This listener runs only on the client, so DebugScreenHandler is never registered on a
     * dedicated server.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        // An instance is registered rather than a class, so its non-static handlers are
        // subscribed.
        MinecraftForge.EVENT_BUS.register(new DebugScreenHandler());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Network setup is deferred to the main thread because common setup runs in parallel
        // across mods.
        event.enqueueWork(ModNetwork::register);
        event.enqueueWork(ShadowMimicPacket::register);
    }

    /**
     * Every living type in ModEntities needs its attributes put here, or a type left out has none
     * when it spawns.
     */
    private void registerAttributes(final EntityAttributeCreationEvent event) {
        event.put(ModEntities.CAVE_HUNTER.get(), CaveHunterEntity.createAttributes().m_22265_());
        event.put(ModEntities.TALL_WATCHER.get(), TallWatcherEntity.createAttributes().m_22265_());
        event.put(ModEntities.MIMIC_PLAYER.get(), MimicPlayerEntity.createAttributes().m_22265_());
        event.put(ModEntities.INVENTORY_ENTITY.get(), InventoryEntity.createAttributes().m_22265_());
        event.put(ModEntities.ECHO.get(), EchoEntity.createAttributes().m_22265_());
        event.put(ModEntities.SITTER.get(), SitterEntity.createAttributes().m_22265_());
    }

    /**
     * The annotation registers this class on the client mod bus by itself, so the constructor does
     * not have to.
     */
    @Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * Each entity type here needs a renderer, in step with registerAttributes.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(ModEntities.CAVE_HUNTER.get(), CaveHunterRenderer::new);
            event.registerEntityRenderer(ModEntities.TALL_WATCHER.get(), TallWatcherRenderer::new);
            event.registerEntityRenderer(ModEntities.MIMIC_PLAYER.get(), MimicPlayerRenderer::new);
            event.registerEntityRenderer(ModEntities.INVENTORY_ENTITY.get(), InventoryEntityRenderer::new);
            event.registerEntityRenderer(ModEntities.ECHO.get(), EchoRenderer::new);
            event.registerEntityRenderer(ModEntities.SITTER.get(), SitterRenderer::new);
        }
    }
}
