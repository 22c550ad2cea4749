// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** containing(position) */
    public static BlockPos m_274446_(Vec3 p) { return new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_)); }

    /** offset(int, int, int) */
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }

    /** relative(Direction, int) */
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.dx * n, d.dy * n, d.dz * n); }
    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }
    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }

    /** above(int) */
    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    /** above() */
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos above() { return m_7494_(); }
    /** below(int) */
    public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    public BlockPos below(int n) { return m_6625_(n); }
    /** below() */
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos below() { return m_7495_(); }
    public BlockPos north() { return m_121945_(Direction.NORTH); }
    public BlockPos south() { return m_121945_(Direction.SOUTH); }
}
