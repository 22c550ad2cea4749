// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    protected ViewportEvent(Camera camera) { this.camera = camera; }

    public Camera getCamera() { return camera; }

    /** The fog's near and far distance; when cancelled, the distances set here are used. */
    public static class RenderFog extends ViewportEvent {
        private float near, far;

        public RenderFog(Camera camera, float near, float far) {
            super(camera);
            this.near = near;
            this.far = far;
        }

        public float getNearPlaneDistance() { return near; }
        public float getFarPlaneDistance() { return far; }
        public void setNearPlaneDistance(float distance) { near = distance; }
        public void setFarPlaneDistance(float distance) { far = distance; }
    }
}
