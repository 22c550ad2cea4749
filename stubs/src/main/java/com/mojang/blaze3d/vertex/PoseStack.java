// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of JOML transforms. */
public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Matrix4f()); }

    /** pushPose() / popPose() */
    public void m_85836_() { poses.addLast(new Matrix4f(poses.getLast())); }
    public void m_85849_() { poses.removeLast(); }

    /** translate(x, y, z) / scale(x, y, z) / mulPose(rotation) */
    public void m_252880_(float x, float y, float z) { poses.getLast().translate(x, y, z); }
    /** translate(double x, y, z) */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    public void m_85841_(float x, float y, float z) { poses.getLast().scale(x, y, z); }
    public void m_252781_(Quaternionf rotation) { poses.getLast().rotate(rotation); }

    /** Host: the current transform. */
    public Matrix4f pose() { return poses.getLast(); }

    /** last() */
    public Pose m_85850_() { return new Pose(pose()); }

    /**
     * Unlike the game's Pose, no normal matrix is kept, so scale and rotate change only the
     * position transform.
     */
    public record Pose(Matrix4f pose) {
        /** pose() */
        public Matrix4f m_252922_() { return pose; }
    }
}
