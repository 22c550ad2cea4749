// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

/** The view of a frame: the entity it follows. */
public class Camera {
    private final Entity entity;

    public Camera(Entity entity) { this.entity = entity; }

    /** getEntity() */
    public Entity m_90592_() { return entity; }
}
