package com.example.examplemod.event;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C packet sent after an InventoryEntity was spawned.
 * The client closes the open inventory screen so the player sees the figure.
 */
public class InventoryEntityClosePacket {

    /**
     * The packet carries no payload, so the decoding constructor and encode are both empty.
     */
    public InventoryEntityClosePacket() {}
    public InventoryEntityClosePacket(FriendlyByteBuf buf) {}
    public void encode(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work is queued onto the client main thread, because the screen may not be touched
        // from the network thread.
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // Any screen that is not an InventoryScreen is left open.
            if (mc.f_91080_ instanceof InventoryScreen) {
                mc.m_91152_(null);
            }
        });
        // The packet is marked handled at once, even though the queued work runs later.
        ctx.setPacketHandled(true);
    }
}
