/*
 * Declares two sound events in a deferred register under the watch_jar namespace, and each
 * registry name matches its ResourceLocation path.
 */
package com.example.examplemod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * The RegistryObjects below resolve only after SOUND_EVENTS has been registered with a mod
     * event bus.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "watch_jar");

    public static final RegistryObject<SoundEvent> TALL_WATCHER_SOUND = SOUND_EVENTS.register(
        "tallwatcher",
        () -> SoundEvent.m_262824_(new ResourceLocation("watch_jar", "tallwatcher")));

    public static final RegistryObject<SoundEvent> INVENTORY_ENTITY = SOUND_EVENTS.register(
        "inventoryentity",
        () -> SoundEvent.m_262824_(new ResourceLocation("watch_jar", "inventoryentity")));
}
