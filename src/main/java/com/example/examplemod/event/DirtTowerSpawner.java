/*
 * Builds tall columns of one block behind a player at random and removes each one after a player
 * has looked at it and then looked away for a while. The server tick handler drives both jobs: on
 * interval ticks it may spawn a tower near the first overworld player, and every 40 ticks it
 * checks watched towers. Live towers sit in an in-memory map and are mirrored into world saved
 * data, so onWorldLoad can rebuild the map after a restart.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public class DirtTowerSpawner {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();
    
    /**
     * Also the span cleared by removeTower, checked by hasEnoughSpaceAbove and sampled by
     * isPlayerLookingAtTower.
     */
    private static final int TOWER_HEIGHT = 120;
    private static final int MIN_DISTANCE = 20;
    private static final int MAX_DISTANCE = 40;
    
    private static long tickCounter = 0;
    
    /**
     * Keyed by dimension id, an underscore and the packed base position; the saved tag uses the
     * same keys, so both can be removed together.
     */
    private static final Map<String, TowerData> ACTIVE_TOWERS = new HashMap<>();
    /**
     * At 20 ticks per second, this is a check every 2 seconds.
     */
    private static final int DISAPPEAR_CHECK_INTERVAL = 40;
    private static int disappearCheckCounter = 0;
    
    /**
     * spawnTime and lastSeenTime are wall-clock milliseconds; lastSeenTime stays -1 until a player
     * first looks at the tower.
     */
    private static class TowerData {
        final BlockPos basePos;
        final long spawnTime;
        final String dimensionKey;
        boolean hasBeenSeen;
        long lastSeenTime;
        
        TowerData(BlockPos basePos, String dimensionKey) {
            this.basePos = basePos;
            this.dimensionKey = dimensionKey;
            this.spawnTime = System.currentTimeMillis();
            this.hasBeenSeen = false;
            this.lastSeenTime = -1;
        }
    }
    
    /** The towers standing in a world, saved with it so they still vanish after a restart */
    public static class TowerSavedData extends SavedData {
        /**
         * Maps each tower key to a long array {x, y, z}; the tag passed to the constructor is kept
         * and edited in place.
         */
        private final CompoundTag towers;

        public TowerSavedData() {
            this(new CompoundTag());
        }

        public TowerSavedData(CompoundTag tag) {
            this.towers = tag;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            for (String key : towers.m_128431_()) tag.m_128388_(key, towers.m_128467_(key));
            return tag;
        }

        public static TowerSavedData get(MinecraftServer server) {
            // Stored through one fixed level of the server, so towers of every dimension share a
            // single record.
            return server.m_129783_().m_8895_().m_164861_(TowerSavedData::new, TowerSavedData::new, "watch_jar_dirt_towers");
        }
    }
    
    /**
     * Acts only when the overworld loads, where the record is kept, and rebuilds towers of every
     * dimension from it.
     */
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Towers of a previous world are not in this one: take this world's own
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == Level.f_46428_) {
            ACTIVE_TOWERS.clear();
            CompoundTag saved = TowerSavedData.get(level.m_7654_()).towers;
            for (String key : saved.m_128431_()) {
                long[] pos = saved.m_128467_(key);
                // The dimension id is cut at the last underscore because ids may contain
                // underscores themselves: "minecraft:the_nether_-4000" gives
                // "minecraft:the_nether". Reloaded towers start unseen with a new spawnTime.
                ACTIVE_TOWERS.put(key, new TowerData(new BlockPos((int) pos[0], (int) pos[1], (int) pos[2]), key.substring(0, key.lastIndexOf('_'))));
            }
        }
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        
        if (event.getServer().m_129783_() == null) return;
        
        ServerLevel level = event.getServer().m_129783_();
        tickCounter++;
        
        disappearCheckCounter++;
        if (disappearCheckCounter >= DISAPPEAR_CHECK_INTERVAL) {
            disappearCheckCounter = 0;
            checkForDisappearance(event.getServer());
        }
        
        EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
        // tickCounter never resets, so with an interval of 200, spawn rolls fall on ticks 200,
        // 400, 600 and so on.
        int checkInterval = difficultyManager.getCheckInterval(EventDifficultyManager.EventType.DirtTowerSpawner);
        
        if (tickCounter % checkInterval == 0) {
            double spawnChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.DirtTowerSpawner);
            if (random.nextDouble() < spawnChance) {
                // Only the first player in the overworld's list is used; with nobody there, the
                // roll is spent and nothing spawns.
                Iterator<ServerPlayer> iterator = level.m_6907_().iterator();
                if (iterator.hasNext()) {
                    ServerPlayer player = iterator.next();
                    attemptSpawn(player, level);
                }
            }
        }
    }
    
    private static void checkForDisappearance(MinecraftServer server) {
        if (ACTIVE_TOWERS.isEmpty()) return;
        
        // Removals are applied after the loop, because removing from ACTIVE_TOWERS while iterating
        // its entry set would throw ConcurrentModificationException.
        List<String> towersToRemove = new ArrayList<>();
        long currentTime = System.currentTimeMillis();
        
        for (Map.Entry<String, TowerData> entry : ACTIVE_TOWERS.entrySet()) {
            String towerKey = entry.getKey();
            TowerData tower = entry.getValue();
            
            ServerLevel level = getTowerLevel(server, tower.dimensionKey);
            // A tower whose level is not available is skipped this round and kept.
            if (level == null) continue;
            
            boolean isBeingWatched = false;
            
            for (ServerPlayer player : level.m_6907_()) {
                if (!player.m_9236_().m_46472_().m_135782_().toString().equals(tower.dimensionKey)) {
                    continue;
                }
                
                double distance = player.m_20182_().m_82554_(Vec3.m_82512_(tower.basePos));
                // Distance is measured in 3D from the centre of the base block, so height
                // difference counts toward the 128.
                if (distance > 128) continue;
                
                if (isPlayerLookingAtTower(player, tower.basePos)) {
                    isBeingWatched = true;
                    if (!tower.hasBeenSeen) {
                        tower.hasBeenSeen = true;
                        LOGGER.info("watch.jar: Dirt tower at {} has been noticed by a player", tower.basePos);
                    }
                    tower.lastSeenTime = currentTime;
                    break;
                }
            }
            
            // A noticed tower vanishes once nobody has looked at it for 3 seconds
            if (tower.hasBeenSeen) {
                // Last seen at 10000 ms, with checks at 12000 and 14000 ms, gives gaps of 2000 and
                // 4000, so the tower goes on the second check after looking away. A tower nobody
                // has looked at is never removed here.
                long timeSinceLastSeen = currentTime - tower.lastSeenTime;
                if (!isBeingWatched && timeSinceLastSeen > 3000) {
                    removeTower(level, tower.basePos);
                    towersToRemove.add(towerKey);
                    LOGGER.info("watch.jar: Dirt tower at {} disappeared after being noticed and looked away from", tower.basePos);
                }
            }
        }
        
        // Each removed key is also dropped from the saved record, so the tower does not come back
        // on the next load.
        TowerSavedData saved = TowerSavedData.get(server);
        for (String key : towersToRemove) {
            ACTIVE_TOWERS.remove(key);
            saved.towers.m_128473_(key);
            saved.m_77762_();
        }
    }
    
    /**
     * Samples 12 points, at heights 0, 10 and so on up to 110 above the base, and returns true at
     * the first block centre whose direction has a dot product above 0.7 with the look vector,
     * about 46 degrees if that vector has unit length. Only direction is compared, so blocks
     * between the player and the tower do not matter.
     */
    private static boolean isPlayerLookingAtTower(ServerPlayer player, BlockPos towerBase) {
        Vec3 playerEye = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        
        for (int y = 0; y < TOWER_HEIGHT; y += 10) {
            BlockPos checkPos = towerBase.m_6630_(y);
            Vec3 towerPos = Vec3.m_82512_(checkPos);
            Vec3 toTower = towerPos.m_82546_(playerEye).m_82541_();
            
            double dot = lookVec.m_82526_(toTower);
            if (dot > 0.7) {
                return true;
            }
        }
        
        return false;
    }
    
    private static void removeTower(ServerLevel level, BlockPos basePos) {
        // Only cells still holding the tower block are cleared, so anything placed or changed in
        // the column since the spawn is left alone.
        for (int y = 0; y < TOWER_HEIGHT; y++) {
            BlockPos blockPos = basePos.m_6630_(y);
            if (level.m_8055_(blockPos).m_60713_(Blocks.f_50493_)) {
                level.m_7731_(blockPos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }
    
    private static ServerLevel getTowerLevel(MinecraftServer server, String dimensionKey) {
        // Matches by substring: "minecraft:the_nether" picks the nether, and an id matching none
        // of the three falls back to the overworld.
        if (dimensionKey.contains("overworld")) {
            return server.m_129783_();
        } else if (dimensionKey.contains("the_nether")) {
            return server.m_129880_(Level.f_46429_);
        } else if (dimensionKey.contains("the_end")) {
            return server.m_129880_(Level.f_46430_);
        }
        return server.m_129783_();
    }
    
    private static void attemptSpawn(ServerPlayer player, ServerLevel level) {
        spawnDirtTower(player, level);
    }
    
    private static void spawnDirtTower(ServerPlayer player, ServerLevel level) {
        BlockPos towerPos = findOffCameraPosition(player, level);
        if (towerPos == null) {
            LOGGER.info("watch.jar: Could not find valid position for dirt tower");
            return;
        }
        
        LOGGER.info("watch.jar: Spawning dirt tower at {}", towerPos);
        
        // Overwrites the whole column from the surface cell upward; hasEnoughSpaceAbove already
        // found it to be air or replaceable.
        for (int y = 0; y < TOWER_HEIGHT; y++) {
            BlockPos blockPos = towerPos.m_6630_(y);
            level.m_7731_(blockPos, Blocks.f_50493_.m_49966_(), 3);
        }
        
        String dimensionKey = level.m_46472_().m_135782_().toString();
        // One key per base position and dimension; a second tower on the same spot would replace
        // the first entry.
        String towerKey = dimensionKey + "_" + towerPos.m_123344_();
        ACTIVE_TOWERS.put(towerKey, new TowerData(towerPos, dimensionKey));
        TowerSavedData saved = TowerSavedData.get(level.m_7654_());
        saved.towers.m_128388_(towerKey, new long[] {towerPos.m_123341_(), towerPos.m_123342_(), towerPos.m_123343_()});
        saved.m_77762_();
    }
    
    private static BlockPos findOffCameraPosition(ServerPlayer player, ServerLevel level) {
        Vec3 playerPos = player.m_20182_();
        Vec3 playerLook = player.m_20154_();
        
        // Up to 30 random tries; if none fits, null is returned and spawnDirtTower gives up until
        // a later roll.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = MIN_DISTANCE + random.nextDouble() * (MAX_DISTANCE - MIN_DISTANCE);
            
            double xOffset = Math.cos(angle) * distance;
            double zOffset = Math.sin(angle) * distance;
            
            Vec3 testPos = new Vec3(
                playerPos.f_82479_ + xOffset,
                playerPos.f_82480_,
                playerPos.f_82481_ + zOffset
            );
            
            Vec3 toPos = new Vec3(testPos.f_82479_ - playerPos.f_82479_, 0, testPos.f_82481_ - playerPos.f_82481_).m_82541_();
            // Only the horizontal parts of the look vector are used: a spot directly behind gives
            // -1 and passes, while one directly to the side gives 0 and fails. When the player
            // looks steeply up or down, this horizontal part shrinks, so fewer angles or none
            // pass.
            double dot = playerLook.f_82479_ * toPos.f_82479_ + playerLook.f_82481_ * toPos.f_82481_;
            
            // Only accept positions roughly behind the player
            if (dot < -0.3) {
                // Math.floor before the cast sends -0.5 to -1 rather than 0.
                BlockPos surfacePos = findNaturalSurfaceLevel(new BlockPos((int) Math.floor(testPos.f_82479_), (int) Math.floor(testPos.f_82480_), (int) Math.floor(testPos.f_82481_)), level);
                if (surfacePos != null && hasEnoughSpaceAbove(surfacePos, level)) {
                    return surfacePos;
                }
            }
        }
        
        return null;
    }
    
    private static BlockPos findNaturalSurfaceLevel(BlockPos startPos, ServerLevel level) {
        // Scans down first, from the start height to 50 below, then up to 50 above, and returns
        // the air cell over the first qualifying block. Starting at y 64 with air at 64 and 63 and
        // ground at 62, it returns y 63. If neither scan finds one, null results.
        for (int y = 0; y >= -50; y--) {
            BlockPos checkPos = startPos.m_7918_(0, y, 0);
            BlockPos abovePos = checkPos.m_7494_();
            
            if (isNaturalBlock(level.m_8055_(checkPos).m_60734_()) &&
                level.m_8055_(checkPos).m_280296_() &&
                level.m_8055_(abovePos).m_60795_()) {
                return abovePos;
            }
        }
        
        for (int y = 1; y <= 50; y++) {
            BlockPos checkPos = startPos.m_7918_(0, y, 0);
            BlockPos abovePos = checkPos.m_7494_();
            
            if (isNaturalBlock(level.m_8055_(checkPos).m_60734_()) &&
                level.m_8055_(checkPos).m_280296_() &&
                level.m_8055_(abovePos).m_60795_()) {
                return abovePos;
            }
        }
        
        return null;
    }
    
    /**
     * 19 block types count as ground, and the tower block f_50493_ is one of them.
     */
    private static boolean isNaturalBlock(Block block) {
        return block == Blocks.f_50440_ ||
               block == Blocks.f_50493_ ||
               block == Blocks.f_50069_ ||
               block == Blocks.f_152550_ ||
               block == Blocks.f_49992_ ||
               block == Blocks.f_50062_ ||
               block == Blocks.f_49994_ ||
               block == Blocks.f_50599_ ||
               block == Blocks.f_50546_ ||
               block == Blocks.f_50195_ ||
               block == Blocks.f_50127_ ||
               block == Blocks.f_50134_ ||
               block == Blocks.f_50259_ ||
               block == Blocks.f_50334_ ||
               block == Blocks.f_50228_ ||
               block == Blocks.f_50122_ ||
               block == Blocks.f_152497_ ||
               block == Blocks.f_152496_ ||
               block == Blocks.f_50129_;
    }
    
    private static boolean hasEnoughSpaceAbove(BlockPos basePos, ServerLevel level) {
        for (int y = 0; y < TOWER_HEIGHT; y++) {
            BlockPos checkPos = basePos.m_6630_(y);
            // With a height limit of 320, a base at y 200 passes, since its top cell is 319, but a
            // base at y 201 fails.
            if (checkPos.m_123342_() >= level.m_151558_()) {
                return false;
            }
            // Any cell that is neither air nor replaceable rejects the spot.
            if (!level.m_8055_(checkPos).m_60795_() && !level.m_8055_(checkPos).m_247087_()) {
                return false;
            }
        }
        return true;
    }
}
