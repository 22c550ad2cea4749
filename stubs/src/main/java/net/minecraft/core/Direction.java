// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.core;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    /** getOpposite() */
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }

    /** getClockWise() */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise() */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    public enum Plane {
        HORIZONTAL;

        private static final Direction[] FACES = {NORTH, EAST, SOUTH, WEST};

        /** getRandomDirection(RandomSource) */
        public Direction m_235690_(RandomSource random) { return FACES[random.m_188503_(FACES.length)]; }
        public Direction getRandomDirection(RandomSource random) { return m_235690_(random); }
    }
}
