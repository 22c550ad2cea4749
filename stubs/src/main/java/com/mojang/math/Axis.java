// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** YP */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);

    /** rotation(float radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(float) */
    default Quaternionf m_252977_(float degrees) { return m_252961_(degrees * ((float) Math.PI / 180F)); }
}
