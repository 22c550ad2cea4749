// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client and server live in one JVM: a sent message is encoded, decoded and handled on the other side. */
public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        // Index and direction are ignored; Forge uses the index as the packet's discriminator.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    /** messageBuilder(type, index, direction): its encoder, decoder and handler, registered by add() */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) { return new MessageBuilder<>(type, index); }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int index;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(Class<M> type, int index) {
            this.type = type;
            this.index = index;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread; the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = (message, context) -> {
                context.get().enqueueWork(() -> handler.accept(message, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() { registerMessage(index, type, encoder, decoder, handler, Optional.empty()); }
    }

    /** To the server from the client's player, or to a player's client (the one client here). */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        Minecraft mc = Minecraft.m_91087_();
        NetworkEvent.Context context;
        if (target.distributor() == PacketDistributor.SERVER)
            context = new NetworkEvent.Context(mc.m_91092_().m_6846_().m_11259_(mc.f_91074_.m_20148_()), mc.m_91092_());
        else if (((ServerPlayer) target.target()).m_20148_().equals(mc.f_91074_.m_20148_())) context = new NetworkEvent.Context(null, mc);
        else return;
        // The bytes never leave this JVM, and a message for another player's client is dropped;
        // Forge sends to any connected player.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.encoder.accept(message, buf);
        m.handler.accept(m.decoder.apply(buf), () -> context);
    }
}
