package com.example.examplemod.event;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import standin.GameHost;

/**
 * Shared by the world-event tests: one host at the hardest difficulty by night, with the mod's log captured.
 * Each watched log line keeps the blocks around the positions it names as they stood right after the tick that
 * logged it, so a later event of another job cannot spoil what a test checks.
 */
final class WorldEvents {
    /** Far past the slowest gate here: a check every ~2600 ticks that passes 8% of the time, 1e-9 odds to miss. */
    private static final int MAX_POSTS = 1_000_000;
    /**
     * Matches BlockPos's toString, e.g. "BlockPos{x=-3, y=64, z=12}"; each match is one position
     * of the line.
     */
    private static final Pattern POS = Pattern.compile("BlockPos\\{x=(-?\\d+), y=(-?\\d+), z=(-?\\d+)}");
    private static final StringBuilder LOG = new StringBuilder();
    private static final List<Logged> LINES = new ArrayList<>();
    private static String[] watched;
    /**
     * Index in LOG where the next unsplit line starts; text after the last newline waits until its
     * newline arrives.
     */
    private static int read;
    static GameHost host;
    static ServerLevel overworld;

    /** A log line, the positions it names, and the blocks around them when it was logged. */
    record Logged(String line, List<BlockPos> positions, Map<BlockPos, BlockState> blocks) {
        /**
         * The first position named; a line that names none throws here.
         */
        BlockPos pos() { return positions.get(0); }
        /**
         * Null for any block outside the boxes read when the line was logged.
         */
        BlockState at(BlockPos p) { return blocks.get(p); }
        int number(String regex) {
            Matcher m = Pattern.compile(regex).matcher(line);
            if (!m.find()) fail(regex + " not in " + line);
            return Integer.parseInt(m.group(1));
        }
    }

    static GameHost start(String... watchedTexts) {
        watched = watchedTexts;
        PrintStream err = System.err;
        // Every byte written to System.err is kept in LOG and still passed on to the earlier
        // stream; each byte becomes one char.
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                LOG.append((char) b);
                err.write(b);
            }
        }, true));
        host = GameHost.start();
        overworld = host.server().m_129783_();
        Scene.hardest(host);
        overworld.m_8615_(18000);
        return host;
    }

    /** Posts server tick ends until count lines hold text. */
    static List<Logged> awaitLog(String text, int count) {
        // The bound is inclusive, so the log is read once more after the last of MAX_POSTS posts.
        for (int i = 0; i <= MAX_POSTS; i++) {
            readLog();
            // LINES is never cleared, so a later call for the same text returns the same earliest
            // lines again.
            List<Logged> found = LINES.stream().filter(l -> l.line.contains(text)).limit(count).toList();
            if (found.size() == count) return found;
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, host.server()));
        }
        // fail throws; this return only satisfies the compiler.
        return fail("never logged " + count + " times: " + text);
    }

    static Logged awaitLog(String text) { return awaitLog(text, 1).get(0); }

    private static void readLog() {
        for (int end; (end = LOG.indexOf("\n", read)) >= 0; read = end + 1) {
            String line = LOG.substring(read, end);
            // Lines without a watched text are skipped for good, so any text awaited later must be
            // among start's texts.
            if (Arrays.stream(watched).noneMatch(line::contains)) continue;
            List<BlockPos> positions = new ArrayList<>();
            Map<BlockPos, BlockState> blocks = new HashMap<>();
            for (Matcher m = POS.matcher(line); m.find(); ) {
                BlockPos p = new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                positions.add(p);
                // 33 x 38 x 33 blocks per position, from 21 below to 16 above, read as the line is
                // split.
                for (int x = -16; x <= 16; x++)
                    for (int y = -21; y <= 16; y++)
                        for (int z = -16; z <= 16; z++) blocks.put(p.m_7918_(x, y, z), overworld.m_8055_(p.m_7918_(x, y, z)));
            }
            LINES.add(new Logged(line, positions, blocks));
        }
    }

    /** Horizontal distance from the player's block to pos. */
    static double flatDistance(BlockPos pos) {
        BlockPos p = host.player().m_20183_();
        // Ignores height: 3 east and 4 south gives 5.0.
        return Math.hypot(pos.m_123341_() - p.m_123341_(), pos.m_123343_() - p.m_123343_());
    }

    /** Fills the box between a and b (inclusive) with state. */
    static void fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) overworld.m_7731_(new BlockPos(x, y, z), state, 3);
    }
}
