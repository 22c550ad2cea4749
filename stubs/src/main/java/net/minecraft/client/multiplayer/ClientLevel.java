// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** The client's view of the level the player is in. */
public class ClientLevel extends Level {
    private final Level viewed;
    /** Blocks the server told this client alone: pos -> {the server's block then, the block told}. */
    private final Map<BlockPos, BlockState[]> told = new HashMap<>();

    public ClientLevel(Level viewed) {
        super(viewed);
        this.viewed = viewed;
    }

    @Override public long m_46467_() { return viewed.m_46467_(); }
    @Override public long m_46468_() { return viewed.m_46468_(); }

    /** A told block holds until the server's block there changes. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState actual = super.m_8055_(pos);
        BlockState[] t = told.get(pos);
        if (t == null) return actual;
        if (t[0].equals(actual)) return t[1];
        told.remove(pos);
        return actual;
    }

    /** Host: a packet from the server arrives. */
    public void handle(Packet<?> packet) {
        if (packet instanceof ClientboundBlockUpdatePacket p) told.put(p.m_131749_(), new BlockState[] {super.m_8055_(p.m_131749_()), p.m_131753_()});
    }
}
