// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.item;

/** The items the mod reads; tools carry their durability. */
public final class Items {
    private Items() {}

    private static Item i(String id) { return new Item(id, 0); }

    public static final Item AIR = i("air");
    public static final Item f_42329_ = i("dirt");
    public static final Item f_42594_ = i("cobblestone");
    public static final Item f_42647_ = i("oak_planks");
    public static final Item f_42000_ = i("torch");
    public static final Item f_42410_ = i("apple");
    public static final Item f_42413_ = i("coal");
    public static final Item COAL = f_42413_;
    public static final Item f_42416_ = i("iron_ingot");
    public static final Item IRON_INGOT = f_42416_;
    public static final Item GOLD_INGOT = i("gold_ingot");
    public static final Item RAW_IRON = i("raw_iron");
    public static final Item RAW_GOLD = i("raw_gold");
    public static final Item f_42421_ = new Item("wooden_shovel", 59);
    public static final Item f_42422_ = new Item("wooden_pickaxe", 59);
    public static final Item f_42423_ = new Item("wooden_axe", 59);
    public static final Item f_42426_ = new Item("stone_shovel", 131);
    public static final Item f_42427_ = new Item("stone_pickaxe", 131);
    public static final Item f_42428_ = new Item("stone_axe", 131);
    public static final Item f_42383_ = new Item("iron_sword", 250);
    public static final Item f_42384_ = new Item("iron_shovel", 250);
    public static final Item f_42385_ = new Item("iron_pickaxe", 250);
    public static final Item f_42386_ = new Item("iron_axe", 250);
    public static final Item f_42398_ = i("stick");
    public static final Item f_42405_ = i("wheat");
    public static final Item f_42406_ = i("bread");
    public static final Item f_42485_ = i("porkchop");
    public static final Item PORKCHOP = f_42485_;
    public static final Item f_42486_ = i("cooked_porkchop");
    public static final Item COOKED_PORKCHOP = f_42486_;
    public static final Item f_42447_ = i("water_bucket");
    public static final Item f_42579_ = i("beef");
    public static final Item f_42580_ = i("cooked_beef");
    public static final Item f_42581_ = i("chicken");
    public static final Item f_42658_ = i("mutton");
}
