// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.SoundType.*;

/**
 * The blocks the mod reads, with their ids, as the table of the stand-in.
 * Flags: A air, S solid, O full opaque cube, R can be replaced, L liquid; then destroy time and sounds.
 */
public final class Blocks {
    private Blocks() {}

    private static Block b(String id, String flags, double hardness, SoundType sound) {
        return new Block(id, flags, (float) hardness, sound);
    }

    public static final Block f_50016_ = b("air", "AR", 0, STONE);
    public static final Block f_50069_ = b("stone", "SO", 1.5, STONE);
    public static final Block f_50122_ = b("granite", "SO", 1.5, STONE);
    public static final Block f_50175_ = b("polished_granite", "SO", 1.5, STONE);
    public static final Block f_50228_ = b("diorite", "SO", 1.5, STONE);
    public static final Block f_50281_ = b("polished_diorite", "SO", 1.5, STONE);
    public static final Block f_50334_ = b("andesite", "SO", 1.5, STONE);
    public static final Block f_50387_ = b("polished_andesite", "SO", 1.5, STONE);
    public static final Block f_50440_ = b("grass_block", "SO", 0.6, GRASS);
    public static final Block f_50493_ = b("dirt", "SO", 0.5, GRAVEL);
    public static final Block f_50546_ = b("coarse_dirt", "SO", 0.5, GRAVEL);
    public static final Block f_50599_ = b("podzol", "SO", 0.5, GRAVEL);
    public static final Block f_50652_ = b("cobblestone", "SO", 2, STONE);
    public static final Block f_50705_ = b("oak_planks", "SO", 2, WOOD);
    public static final Block f_50741_ = b("spruce_planks", "SO", 2, WOOD);
    public static final Block f_50742_ = b("birch_planks", "SO", 2, WOOD);
    public static final Block f_50745_ = b("dark_oak_planks", "SO", 2, WOOD);
    public static final Block f_50752_ = b("bedrock", "SO", -1, STONE);
    /**
     * Plain blocks with no LEVEL property, unlike Minecraft's liquid blocks.
     */
    public static final Block WATER = b("water", "RL", 100, STONE);
    public static final Block LAVA = b("lava", "RL", 100, STONE);
    public static final Block f_49992_ = b("sand", "SO", 0.5, SAND);
    public static final Block f_49994_ = b("gravel", "SO", 0.6, GRAVEL);
    public static final Block f_49995_ = b("gold_ore", "SO", 3, STONE);
    public static final Block f_49996_ = b("iron_ore", "SO", 3, STONE);
    public static final Block f_49997_ = b("coal_ore", "SO", 3, STONE);
    public static final Block f_49999_ = b("oak_log", "SO", 2, WOOD);
    public static final Block f_50021_ = new BedBlock("gray_bed", "S", 0.2F, WOOD);
    public static final Block f_50026_ = new BedBlock("brown_bed", "S", 0.2F, WOOD);
    public static final Block f_50028_ = new BedBlock("red_bed", "S", 0.2F, WOOD);
    public static final Block f_50029_ = new BedBlock("black_bed", "S", 0.2F, WOOD);
    public static final Block f_50033_ = b("cobweb", "S", 4, STONE);
    public static final Block f_50041_ = b("white_wool", "SO", 0.8, WOOL);
    public static final Block f_50102_ = b("light_gray_wool", "SO", 0.8, WOOL);
    public static final Block f_50058_ = b("glass", "S", 0.3, GLASS);
    public static final Block f_50062_ = b("sandstone", "SO", 0.8, STONE);
    public static final Block f_50076_ = b("bricks", "SO", 2, STONE);
    public static final Block f_50079_ = b("mossy_cobblestone", "SO", 2, STONE);
    public static final Block f_50080_ = b("obsidian", "SO", 50, STONE);
    public static final Block f_50081_ = b("torch", "", 0, WOOD);
    public static final Block f_50082_ = new WallTorchBlock("wall_torch", "", 0, WOOD);
    public static final Block WALL_TORCH = f_50082_;
    public static final Block f_50083_ = b("fire", "R", 0, WOOL);
    public static final Block f_50087_ = new ChestBlock("chest", "S", 2.5F, WOOD);
    public static final Block f_50088_ = b("redstone_wire", "", 0, STONE);
    public static final Block f_50089_ = b("diamond_ore", "SO", 3, STONE);
    public static final Block f_50091_ = b("crafting_table", "SO", 2.5, WOOD);
    public static final Block f_50094_ = new FurnaceBlock("furnace", "SO", 3.5F, STONE);
    public static final Block FURNACE = f_50094_;
    public static final Block f_50154_ = new DoorBlock("oak_door", "S", 3, WOOD);
    public static final Block LADDER = new LadderBlock("ladder", "", 0.4F, SoundType.LADDER);
    public static final Block f_50156_ = b("rail", "", 0.7, METAL);
    /**
     * Stairs, fence, pane, chain, rail, lantern and redstone wire are plain blocks here with no
     * state properties, unlike Minecraft, where each has some.
     */
    public static final Block f_50157_ = b("cobblestone_stairs", "S", 2, STONE);
    public static final Block f_50173_ = b("redstone_ore", "SO", 3, STONE);
    public static final Block f_50174_ = b("redstone_torch", "", 0, WOOD);
    public static final Block f_50123_ = b("redstone_wall_torch", "", 0, WOOD);
    public static final Block f_50127_ = b("snow_block", "SO", 0.2, SNOW);
    public static final Block f_50129_ = b("clay", "SO", 0.6, GRAVEL);
    public static final Block f_50132_ = b("oak_fence", "S", 2, WOOD);
    public static final Block f_50134_ = b("netherrack", "SO", 0.4, NETHERRACK);
    public static final Block f_50135_ = b("soul_sand", "S", 0.5, SOUL_SAND);
    public static final Block f_50139_ = b("soul_torch", "", 0, WOOD);
    public static final Block f_50140_ = new WallTorchBlock("soul_wall_torch", "", 0, WOOD);
    public static final Block f_50141_ = b("glowstone", "SO", 0.3, GLASS);
    public static final Block f_50147_ = b("white_stained_glass", "S", 0.3, GLASS);
    public static final Block f_50215_ = b("black_stained_glass", "S", 0.3, GLASS);
    public static final Block f_50184_ = b("chain", "S", 5, CHAIN);
    public static final Block f_50185_ = b("glass_pane", "S", 0.3, GLASS);
    public static final Block f_50195_ = b("mycelium", "SO", 0.6, GRASS);
    public static final Block f_50201_ = b("enchanting_table", "S", 5, STONE);
    public static final Block f_50222_ = b("stone_bricks", "SO", 1.5, STONE);
    public static final Block f_50224_ = b("cracked_stone_bricks", "SO", 1.5, STONE);
    public static final Block f_50225_ = b("chiseled_stone_bricks", "SO", 1.5, STONE);
    public static final Block f_50255_ = b("brewing_stand", "S", 0.5, STONE);
    public static final Block f_50259_ = b("end_stone", "SO", 3, STONE);
    public static final Block f_50265_ = b("ender_chest", "S", 22.5, STONE);
    public static final Block f_50273_ = b("beacon", "S", 3, GLASS);
    public static final Block f_50310_ = new SkullBlock("skeleton_skull", "", 1, STONE);
    public static final Block f_50316_ = new SkullBlock("player_head", "", 1, STONE);
    public static final Block f_50322_ = b("anvil", "S", 5, ANVIL);
    public static final Block f_50470_ = b("smooth_stone", "SO", 2, STONE);
    public static final Block f_50489_ = new EndRodBlock("end_rod", "", 0, WOOD);
    public static final Block f_50618_ = b("barrel", "SO", 2.5, WOOD);
    public static final Block f_50681_ = b("lantern", "S", 3.5, LANTERN);
    public static final Block f_50682_ = b("soul_lantern", "S", 3.5, LANTERN);
    public static final Block f_50683_ = new CampfireBlock("campfire", "S", 2, WOOD);
    public static final Block f_50684_ = new CampfireBlock("soul_campfire", "S", 2, WOOD);
    public static final Block f_152474_ = b("deepslate_diamond_ore", "SO", 4.5, DEEPSLATE);
    public static final Block f_152496_ = b("tuff", "SO", 1.5, TUFF);
    public static final Block f_152497_ = b("calcite", "SO", 0.75, CALCITE);
    public static final Block f_152498_ = b("tinted_glass", "S", 0.3, GLASS);
    public static final Block f_152550_ = b("deepslate", "SO", 3, DEEPSLATE);
}
