package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Inventory Entity Event
 * When a player opens their inventory screen, the server is notified and
 * may spawn an InventoryEntity near them.
 *
 * Event class just holds sub-classes and handles client-side inventory open detection.
 */
public class InventoryEntityEvent {

    // ── Client side: detect inventory open ─────────────────────────────────
    @Mod.EventBusSubscriber(modid = "watch_jar", value = Dist.CLIENT,
                            bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientEvents {

        /**
         * Client only. Fires on every opening of the player inventory screen with no local limit,
         * so the chance roll is left to the server.
         */
        @SubscribeEvent
        public static void onInventoryOpen(ScreenEvent.Opening event) {
            // Only fire when the vanilla player inventory screen opens
            if (!(event.getNewScreen() instanceof InventoryScreen)) return;

            // The packet carries no data. The server identifies the player from the connection
            // that sent it.
            ModNetwork.CHANNEL.send(
                PacketDistributor.SERVER.noArg(),
                new InventoryOpenPacket()
            );
        }
    }
}
