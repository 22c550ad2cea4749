// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = new EntityType<>("minecraft:player");
    /** MINECART */
    public static final EntityType<net.minecraft.world.entity.vehicle.Minecart> f_20469_ = new EntityType<>("minecraft:minecart", 0.98F, 0.7F);

    private final String id;
    /** Host: width and height of the bounding box. */
    public final float width, height;

    protected EntityType(String id) { this(id, 0.6F, 1.8F); }

    protected EntityType(String id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override public String toString() { return id; }
}
