// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    private RandomSource() {}

    /** create() */
    public static RandomSource m_216327_() { return new RandomSource(); }

    /** nextInt(int) */
    public int m_188503_(int bound) { return random.nextInt(bound); }
    public int nextInt(int bound) { return m_188503_(bound); }
    /** nextDouble() */
    public double m_188500_() { return random.nextDouble(); }
    public double nextDouble() { return m_188500_(); }
    /** nextBoolean() */
    public boolean m_188499_() { return random.nextBoolean(); }
    public boolean nextBoolean() { return m_188499_(); }
    /** nextFloat() */
    public float m_188501_() { return random.nextFloat(); }
    /** nextLong() */
    public long m_188505_() { return random.nextLong(); }
}
