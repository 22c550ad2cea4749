/*
 * Creates the mod's SimpleChannel at watch_jar:main and registers its two packet types. register
 * must run before CHANNEL is used, because CHANNEL stays null until then. The version supplier and
 * both acceptance predicates use PROTOCOL, so each side accepts only the version string "1".
 */
package com.example.examplemod;

import com.example.examplemod.event.InventoryEntityClosePacket;
import com.example.examplemod.event.InventoryOpenPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {

    private static final String PROTOCOL = "1";
    public static SimpleChannel CHANNEL;

    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("watch_jar", "main"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals
        );

        // Ids follow registration order (open packet 0, close packet 1), so both sides must
        // register in this same order.
        int id = 0;
        // Sent only from client to server; the close packet below goes the other way.
        CHANNEL.registerMessage(id++, InventoryOpenPacket.class, InventoryOpenPacket::encode, InventoryOpenPacket::new, InventoryOpenPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, InventoryEntityClosePacket.class, InventoryEntityClosePacket::encode, InventoryEntityClosePacket::new, InventoryEntityClosePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
