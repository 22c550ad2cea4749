// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The view of a frame: the entity it follows, from its eyes. */
public class Camera {
    private final Entity entity;
    private final Vec3 position;

    public Camera(Entity entity) {
        this.entity = entity;
        // Eye position taken once at construction, with no third-person offset or interpolation.
        this.position = entity.m_146892_();
    }

    /** getEntity() */
    public Entity m_90592_() { return entity; }

    /** getPosition() */
    public Vec3 m_90583_() { return position; }
}
