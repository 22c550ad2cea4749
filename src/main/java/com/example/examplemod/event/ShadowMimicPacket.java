/*
 * Carries the server's signal to spawn a shadow on one client over a one-message channel. The
 * server calls sendToPlayer, and the empty ShadowSpawnMessage travels with no payload. On the
 * client, the handler queues ShadowMimicEvent.ClientHandler.spawnShadow. register must run before
 * the first send, so that the message type has an id on CHANNEL.
 */
package com.example.examplemod.event;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network packet for Shadow Mimic event communication
 */
public class ShadowMimicPacket {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both version predicates compare against "1", so a peer that reports any other channel
     * version is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("watch_jar", "shadow_mimic"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Starts at 0 and is post-incremented, so the single message registered here gets id 0.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.messageBuilder(ShadowSpawnMessage.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ShadowSpawnMessage::encode)
            .decoder(ShadowSpawnMessage::decode)
            .consumerMainThread(ShadowSpawnMessage::handle)
            .add();
    }

    public static void sendToPlayer(ServerPlayer player) {
        // Addressed through PacketDistributor.PLAYER, so only this player's client receives the
        // message.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ShadowSpawnMessage());
    }

    /**
     * Packet sent from server to client to spawn a shadow entity
     */
    public static class ShadowSpawnMessage {
        public static void encode(ShadowSpawnMessage msg, FriendlyByteBuf buf) {
            // No data needed, just signal to spawn
        }

        public static ShadowSpawnMessage decode(FriendlyByteBuf buf) {
            return new ShadowSpawnMessage();
        }

        public static void handle(ShadowSpawnMessage msg, Supplier<NetworkEvent.Context> ctx) {
            // spawnShadow overwrites any shadow already active on that client.
            ctx.get().enqueueWork(() -> {
                // Client-side: spawn shadow entity near the player
                ShadowMimicEvent.ClientHandler.spawnShadow();
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
