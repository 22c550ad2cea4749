/*
 * Once the world has run for a set number of server ticks, some block breaks and block
 * right-clicks are cancelled at random and replayed 20 to 39 ticks later. The two event handlers
 * roll a chance taken from EventDifficultyManager and queue a record in one of two static lists.
 * The tick handler first advances the saved activation counter, then runs and drops each queued
 * entry whose time has come. The queues live only in memory, so pending actions are lost on
 * restart, while the counter and flag are kept with the world.
 */
package com.example.examplemod.event;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

public class DelayedInteractionEvent {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random random = new Random();
    /**
     * 24000 ticks at the standard 20 ticks per second is the 20 minutes named in the activation
     * log message.
     */
    private static final long ACTIVATION_DELAY = 24000L;
    
    /**
     * Shared by the handlers below: entries are added by the event handlers and removed only in
     * onServerTick.
     */
    private static final List<DelayedBreak> delayedBreaks = new ArrayList<>();
    private static final List<DelayedInteract> delayedInteracts = new ArrayList<>();
    
    /**
     * A cancelled break to redo once game time reaches executeTime; originalState is the block as
     * it stood when the break was stopped.
     */
    private static class DelayedBreak {
        BlockPos pos;
        ServerPlayer player;
        long executeTime;
        BlockState originalState;
        
        DelayedBreak(BlockPos pos, ServerPlayer player, long executeTime, BlockState originalState) {
            this.pos = pos;
            this.player = player;
            this.executeTime = executeTime;
            this.originalState = originalState;
        }
    }
    
    /**
     * A cancelled right-click to replay with the same hand once game time reaches executeTime.
     */
    private static class DelayedInteract {
        BlockPos pos;
        ServerPlayer player;
        InteractionHand hand;
        long executeTime;
        
        DelayedInteract(BlockPos pos, ServerPlayer player, InteractionHand hand, long executeTime) {
            this.pos = pos;
            this.player = player;
            this.hand = hand;
            this.executeTime = executeTime;
        }
    }
    
    /**
     * Counts server ticks until activation and keeps the count and flag with the world, so the
     * countdown resumes after a restart instead of starting over.
     */
    public static class DelayedInteractionPlaytimeData extends SavedData {
        private long playtime = 0;
        private boolean eventActivated = false;

        public DelayedInteractionPlaytimeData() {
        }

        /**
         * The two key strings must match those written below, or saved progress is not found on
         * load.
         */
        public DelayedInteractionPlaytimeData(CompoundTag tag) {
            this.playtime = tag.m_128454_("DelayedInteractionPlaytime");
            this.eventActivated = tag.m_128471_("DelayedInteractionActivated");
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("DelayedInteractionPlaytime", playtime);
            tag.m_128379_("DelayedInteractionActivated", eventActivated);
            return tag;
        }

        /**
         * Called once per server tick from onServerTick; after the flag is set, the count stops
         * and nothing more is marked changed. Starting from 0, the 24000th call sets the flag.
         */
        public void tick() {
            if (!eventActivated) {
                playtime++;
                if (playtime >= ACTIVATION_DELAY) {
                    eventActivated = true;
                    LOGGER.info("watch.jar: DelayedInteractionEvent is now activated after 20 minutes of playtime");
                }
                m_77762_();
            }
        }

        public boolean isActivated() {
            return eventActivated;
        }

        public long getPlaytime() {
            return playtime;
        }

        /**
         * Playtime 23000 gives 1000; any value at or past 24000 gives 0 rather than a negative.
         */
        public long getRemainingTime() {
            return Math.max(0, ACTIVATION_DELAY - playtime);
        }

        /**
         * Reaches the data through the level's server and one fixed level of it, so every
         * ServerLevel passed in gets the same counter.
         */
        public static DelayedInteractionPlaytimeData get(ServerLevel level) {
            return level.m_7654_().m_129783_().m_8895_().m_164861_(
                DelayedInteractionPlaytimeData::new,
                DelayedInteractionPlaytimeData::new,
                "delayed_interaction_playtime"
            );
        }
    }
    
    @Mod.EventBusSubscriber
    public static class ServerEvents {
        private static long tickCounter = 0;
        
        @SubscribeEvent
        public static void onBlockBreak(BlockEvent.BreakEvent event) {
            if (!(event.getPlayer() instanceof ServerPlayer player)) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            
            // Nothing is delayed until the saved countdown has finished.
            DelayedInteractionPlaytimeData playtimeData = DelayedInteractionPlaytimeData.get(level);
            if (!playtimeData.isActivated()) {
                return;
            }
            
            boolean shouldDelay = false;
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
            // The chance is compared with a uniform draw in [0, 1): 0.1 delays about one break in
            // ten, and 0 or less never delays.
            double delayChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.DelayedInteractionEvent);
            if (random.nextDouble() < delayChance) {
                shouldDelay = true;
            }
            
            if (shouldDelay) {
                // The block stays in place until onServerTick performs the break.
                event.setCanceled(true);
                
                BlockPos pos = event.getPos();
                BlockState state = level.m_8055_(pos);
                
                // nextInt(20) yields 0 to 19, so the delay is 20 to 39 ticks; at game time 1000 a
                // delay of 25 gives executeTime 1025.
                long delay = 20 + random.nextInt(20);
                long executeTime = level.m_46467_() + delay;
                
                delayedBreaks.add(new DelayedBreak(pos, player, executeTime, state));
                LOGGER.info("watch.jar: Delayed block break at {} for {} ticks", pos, delay);
            }
        }
        
        @SubscribeEvent
        public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            
            BlockState state = level.m_8055_(event.getPos());
            // Only blocks with a block entity or that open and close (doors, trapdoors, gates) are delayed; asking use() would run it
            if (!state.m_155947_() && !state.m_61138_(DoorBlock.f_52727_)) {
                return;
            }
            
            DelayedInteractionPlaytimeData playtimeData = DelayedInteractionPlaytimeData.get(level);
            if (!playtimeData.isActivated()) {
                return;
            }
            
            boolean shouldDelay = false;
            EventDifficultyManager difficultyManager = EventDifficultyManager.get(level);
            // Right-clicks use half the break chance, so 0.2 becomes 0.1.
            double delayChance = difficultyManager.getSpawnChance(EventDifficultyManager.EventType.DelayedInteractionEvent) * 0.5;
            if (random.nextDouble() < delayChance) {
                shouldDelay = true;
            }
            
            if (shouldDelay) {
                // Cancelling and denying both block and item use stop the click from doing
                // anything now; the later replay goes only through the block state, not the held
                // item.
                event.setCanceled(true);
                event.setUseBlock(Event.Result.DENY);
                event.setUseItem(Event.Result.DENY);
                
                long delay = 20 + random.nextInt(20);
                long executeTime = level.m_46467_() + delay;
                
                delayedInteracts.add(new DelayedInteract(event.getPos(), player, event.getHand(), executeTime));
                LOGGER.info("watch.jar: Delayed block interaction at {} for {} ticks", event.getPos(), delay);
            }
        }
        
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Only the end phase counts, so the countdown and queues advance once per tick.
            if (event.phase != TickEvent.Phase.END) return;
            
            if (event.getServer().m_129783_() == null) return;
            
            ServerLevel level = event.getServer().m_129783_();
            long currentTime = level.m_46467_();
            
            DelayedInteractionPlaytimeData playtimeData = DelayedInteractionPlaytimeData.get(level);
            // Ticked before the queues are processed, once per server tick whether or not any
            // player is online.
            playtimeData.tick();
            
            Iterator<DelayedBreak> breakIterator = delayedBreaks.iterator();
            while (breakIterator.hasNext()) {
                DelayedBreak delayed = breakIterator.next();
                // Entries not yet due stay queued and are checked again next tick.
                if (currentTime >= delayed.executeTime) {
                    // The action runs in whatever level the player is in when it comes due.
                    if (delayed.player.m_9236_() instanceof ServerLevel playerLevel) {
                        BlockState currentState = playerLevel.m_8055_(delayed.pos);
                        // Skip the break if the block changed in the meantime
                        if (currentState.equals(delayed.originalState)) {
                            playerLevel.m_46953_(delayed.pos, true, delayed.player);
                            LOGGER.info("watch.jar: Executed delayed break at {}", delayed.pos);
                        }
                    }
                    // A due entry is removed whether it ran or was skipped, so nothing is retried.
                    breakIterator.remove();
                }
            }
            
            Iterator<DelayedInteract> interactIterator = delayedInteracts.iterator();
            while (interactIterator.hasNext()) {
                DelayedInteract delayed = interactIterator.next();
                if (currentTime >= delayed.executeTime) {
                    if (delayed.player.m_9236_() instanceof ServerLevel playerLevel) {
                        BlockState state = playerLevel.m_8055_(delayed.pos);
                        // The hit result uses the player's position at replay time and
                        // Direction.UP, not the face or point of the original click.
                        state.m_60664_(playerLevel, delayed.player, delayed.hand, 
                            BlockHitResult.m_82426_(delayed.player.m_20182_(), 
                            Direction.UP, delayed.pos));
                        LOGGER.info("watch.jar: Executed delayed interaction at {}", delayed.pos);
                    }
                    interactIterator.remove();
                }
            }
            
            tickCounter++;
        }
    }
}
