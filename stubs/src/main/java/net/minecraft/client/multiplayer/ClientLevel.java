// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's view of the level the player is in. */
public class ClientLevel extends Level {
    private final Level viewed;

    public ClientLevel(Level viewed) {
        super(viewed);
        this.viewed = viewed;
    }

    @Override public long m_46467_() { return viewed.m_46467_(); }
    @Override public long m_46468_() { return viewed.m_46468_(); }
}
