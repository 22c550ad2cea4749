// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = new EntityType<>("minecraft:player");
    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = new EntityType<>("minecraft:item", null, 0.25F, 0.25F);
    /** MINECART */
    public static final EntityType<net.minecraft.world.entity.vehicle.Minecart> f_20469_ = new EntityType<>("minecraft:minecart", null, 0.98F, 0.7F);
    /** COW / PIG / SHEEP / CHICKEN */
    public static final EntityType<net.minecraft.world.entity.animal.Cow> f_20557_ = animal("minecraft:cow", net.minecraft.world.entity.animal.Cow::new, 0.9F, 1.4F);
    public static final EntityType<net.minecraft.world.entity.animal.Pig> f_20510_ = animal("minecraft:pig", net.minecraft.world.entity.animal.Pig::new, 0.9F, 0.9F);
    public static final EntityType<net.minecraft.world.entity.animal.Sheep> f_20520_ = animal("minecraft:sheep", net.minecraft.world.entity.animal.Sheep::new, 0.9F, 1.3F);
    public static final EntityType<net.minecraft.world.entity.animal.Chicken> f_20555_ = animal("minecraft:chicken", net.minecraft.world.entity.animal.Chicken::new, 0.4F, 0.7F);

    private final String id;
    private final EntityFactory<T> factory;
    /** Host: width and height of the bounding box. */
    public final float width, height;
    /** Host: the attributes given by EntityAttributeCreationEvent (the game's DefaultAttributes). */
    public AttributeSupplier attributes;

    protected EntityType(String id) { this(id, null, 0.6F, 1.8F); }

    protected EntityType(String id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A vanilla animal, with the mob attributes the game gives it by default (DefaultAttributes). */
    private static <T extends Mob> EntityType<T> animal(String id, EntityFactory<T> factory, float width, float height) {
        EntityType<T> type = new EntityType<>(id, factory, width, height);
        type.attributes = Mob.m_21552_().m_22265_();
        return type;
    }

    /** create(level) */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }
    public T create(Level level) { return m_20615_(level); }

    @Override public String toString() { return id; }

    public interface EntityFactory<T extends Entity> {
        /** create(type, level) */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange / updateInterval / noSummon: client and server share the entity here */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public Builder<T> m_20698_() { return this; }

        /** build(name) */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(name, factory, width, height); }
    }
}
