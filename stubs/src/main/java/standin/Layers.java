// Stand-in host for Minecraft 1.20.1 (not the real game): the flat layers a level reads where no block was set.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class Layers {
    static final BlockState[] VOID = new BlockState[0];
    /** Bedrock at -64, deepslate to -1, stone to 59, dirt to 62, grass at 63, air above. */
    static final BlockState[] OVERWORLD = of(Blocks.f_50752_, 1, Blocks.f_152550_, 63, Blocks.f_50069_, 60,
            Blocks.f_50493_, 3, Blocks.f_50440_, 1);

    /** The layers of a dimension file's flat generator, e.g. {"block": "minecraft:stone", "height": 4}; none is void. */
    static BlockState[] read(Path dimension) throws IOException {
        List<Object> layers = new ArrayList<>();
        try (Reader in = Files.newBufferedReader(dimension)) {
            JsonObject generator = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("generator");
            for (JsonElement e : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                String id = e.getAsJsonObject().get("block").getAsString();
                layers.add(block(id.contains(":") ? id : "minecraft:" + id));
                layers.add(e.getAsJsonObject().get("height").getAsInt());
            }
        }
        return of(layers.toArray());
    }

    /** The block of that id among Blocks'. */
    private static Block block(String id) {
        try {
            for (Field f : Blocks.class.getFields()) if (f.get(null) instanceof Block b && b.toString().equals("Block{" + id + "}")) return b;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No block " + id);
    }

    /** Pairs of block and height, bottom up from y -64. */
    static BlockState[] of(Object... blockAndHeight) {
        List<BlockState> column = new ArrayList<>();
        for (int i = 0; i < blockAndHeight.length; i += 2)
            for (int h = 0; h < (Integer) blockAndHeight[i + 1]; h++) column.add(((Block) blockAndHeight[i]).m_49966_());
        return column.toArray(new BlockState[0]);
    }
}
