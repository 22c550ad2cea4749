// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** The client's player: follows the server player of the same person. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Player followed;

    public LocalPlayer(ClientLevel level, Player followed) {
        super(level, followed.m_36316_());
        this.followed = followed;
        follow();
    }

    /** sendSystemMessage(message): into the person's chat (the one the host keeps) */
    public void m_213846_(Component message) { ((ServerPlayer) followed).m_213846_(message); }

    /** Host: take the server player's place and look. */
    public void follow() {
        m_7678_(followed.m_20185_(), followed.m_20186_(), followed.m_20189_(), followed.m_146908_(), followed.m_146909_());
    }
}
