// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * create on this type throws, its factory being null; the game's player factory returns null.
     */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = new EntityType<>("minecraft:player");
    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ = new EntityType<>("minecraft:item", null, 0.25F, 0.25F);
    /** MINECART */
    public static final EntityType<net.minecraft.world.entity.vehicle.Minecart> f_20469_ = new EntityType<>("minecraft:minecart", null, 0.98F, 0.7F);
    /** COW / PIG / SHEEP / CHICKEN / ZOMBIE / VILLAGER / BOAT */
    public static final EntityType<Cow> f_20557_ = mob("cow", Cow::new, 0.9F, 1.4F, 10, 0.2, Items.f_42579_);
    public static final EntityType<Pig> f_20510_ = mob("pig", Pig::new, 0.9F, 0.9F, 10, 0.25, Items.f_42485_);
    public static final EntityType<Sheep> f_20520_ = mob("sheep", Sheep::new, 0.9F, 1.3F, 8, 0.23, Items.f_42658_);
    public static final EntityType<Chicken> f_20555_ = mob("chicken", Chicken::new, 0.4F, 0.7F, 4, 0.25, Items.f_42581_);
    /**
     * Only health and speed here; the game's zombie also has attack damage 3, armor 2 and follow
     * range 35.
     */
    public static final EntityType<Zombie> f_20501_ = mob("zombie", Zombie::new, 0.6F, 1.95F, 20, 0.23, null);
    public static final EntityType<Villager> f_20492_ = mob("villager", Villager::new, 0.6F, 1.95F, 20, 0.5, null);
    public static final EntityType<Boat> f_20552_ = new EntityType<>("minecraft:boat", Boat::new, 1.375F, 0.5625F);

    private final String id;
    private final EntityFactory<T> factory;
    /** Host: width and height of the bounding box. */
    public final float width, height;
    /** Host: the attributes given by EntityAttributeCreationEvent (the game's DefaultAttributes). */
    public AttributeSupplier attributes;
    /** Host: the item its loot table drops, if any. */
    public Item loot;

    protected EntityType(String id) { this(id, null, 0.6F, 1.8F); }

    protected EntityType(String id, EntityFactory<T> factory, float width, float height) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A vanilla mob type with its max health and movement speed. */
    private static <T extends Mob> EntityType<T> mob(String id, EntityFactory<T> factory, float width, float height, double health, double speed, Item loot) {
        EntityType<T> type = new EntityType<>("minecraft:" + id, factory, width, height);
        type.attributes = Mob.m_21552_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed).m_22265_();
        // One item per death here; the game rolls a loot table.
        type.loot = loot;
        return type;
    }

    /** getDescription() */
    public Component m_20676_() { return Component.m_237113_(id); }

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
