// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

/** A part of a bigger entity (the ender dragon's), hit in its parent's stead. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    public PartEntity(T parent) {
        super(parent.m_6095_(), parent.m_9236_());
        this.parent = parent;
    }

    public T getParent() { return parent; }
}
