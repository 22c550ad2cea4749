// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SkullBlockEntity extends BlockEntity {
    private GameProfile owner;

    public SkullBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    /** setOwner(profile) */
    public void m_59769_(GameProfile owner) { this.owner = owner; }

    /** getOwnerProfile() */
    public GameProfile m_59779_() { return owner; }
}
