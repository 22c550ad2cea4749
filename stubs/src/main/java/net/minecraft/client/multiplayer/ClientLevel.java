// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffectInstance;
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

    /** playLocalSound(x, y, z, sound, source, volume, pitch, distanceDelay): heard by this client only */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored here; the game delays a far sound by its distance.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch, f_46441_,
                false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }

    /** playLocalSound(pos, sound, source, volume, pitch, distanceDelay) */
    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch, distanceDelay);
    }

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
        if (packet instanceof ClientboundStopSoundPacket p) Minecraft.m_91087_().m_91106_().m_120386_(p.name(), p.source());
        if (packet instanceof ClientboundUpdateMobEffectPacket p)
            Minecraft.m_91087_().f_91074_.m_7292_(new MobEffectInstance(p.effect(), p.duration(), p.amplifier(), false, true));
        if (packet instanceof ClientboundRemoveMobEffectPacket p) Minecraft.m_91087_().f_91074_.m_21195_(p.effect());
    }
}
