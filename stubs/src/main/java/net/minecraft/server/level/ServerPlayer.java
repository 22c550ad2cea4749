// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    /** What landed in this player's chat. */
    public final List<Component> chat = new ArrayList<>();
    /** What the action bar shows now. */
    public Component actionBar;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private BlockPos respawnPosition, sleepingPos;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** getServer() */
    public MinecraftServer m_20194_() { return server; }
    /** serverLevel() */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }

    /** setGameMode(mode) */
    public boolean m_143403_(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    public GameType gameMode() { return gameMode; }

    /** sendSystemMessage(component) */
    public void m_213846_(Component message) { chat.add(message); }

    /** displayClientMessage(component, actionBar) */
    public void m_5661_(Component message, boolean overlay) {
        if (overlay) actionBar = message;
        else chat.add(message);
    }

    /** addEffect(instance) / removeEffect(effect): the player's client is told through the effect packets */
    @Override
    public boolean m_7292_(MobEffectInstance effect) {
        // Sent even when nothing changes, with the given instance; the game sends only when the
        // effect is added or updated.
        f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(effect));
        return super.m_7292_(effect);
    }

    @Override
    public boolean m_21195_(MobEffect effect) {
        if (!super.m_21195_(effect)) return false;
        f_8906_.m_9829_(new ClientboundRemoveMobEffectPacket(effect));
        return true;
    }

    /** Forge changeDimension(dest, teleporter): out of this level into dest, where the teleporter says */
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        // No travel event is posted first here; in Forge that event can cancel the move, which
        // then returns null.
        PortalInfo to = teleporter.getPortalInfo(this, dest, level -> new PortalInfo(m_20182_(), m_20184_(), m_146908_(), m_146909_()));
        m_9236_().entities().remove(this);
        m_7678_(to.f_77676_.f_82479_, to.f_77676_.f_82480_, to.f_77676_.f_82481_, to.f_77678_, to.f_77679_);
        m_20256_(to.f_77677_);
        dest.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        return this;
    }

    /** getRespawnPosition() */
    public BlockPos m_8961_() { return respawnPosition; }
    public void setRespawnPosition(BlockPos pos) { respawnPosition = pos; }

    /** isSleeping() */
    public boolean m_5803_() { return sleepingPos != null; }

    /** Host: lie down in the bed whose head is at pos, as a right click on it does; the refusal or null. */
    public Player.BedSleepingProblem startSleepInBed(BlockPos pos) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, pos);
        MinecraftForge.EVENT_BUS.post(event);
        // Only the event can refuse here; the game also refuses by day, with monsters near, or
        // from too far away.
        if (event.getResultStatus() != null) return event.getResultStatus();
        respawnPosition = sleepingPos = pos;
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        return null;
    }

    /** Host: get up; (false, false) is the wake of a skipped night. After the event the player stands up at the
     * bed, as in the game (which looks for a free spot beside it, else puts them on top: here on top). */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        if (sleepingPos != null && m_9236_().m_8055_(sleepingPos).m_60734_() instanceof BedBlock)
            m_6034_(sleepingPos.m_123341_() + 0.5, sleepingPos.m_123342_() + 1.1, sleepingPos.m_123343_() + 0.5);
        sleepingPos = null;
    }
}
