/*
 * Handles a payload-free client-to-server message: on the server thread it rolls the
 * InventoryEntityEvent chance, picks a non-solid spot two blocks around the player, spawns an
 * InventoryEntity there turned toward the player, plays a sound at the player and sends an
 * InventoryEntityClosePacket back to that player's client. A missing sender, manager, position or
 * entity ends the handler early.
 */
package com.example.examplemod.event;

import com.example.examplemod.ModNetwork;
import com.example.examplemod.entity.InventoryEntity;
import com.example.examplemod.entity.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * C→S packet sent when the player opens their inventory screen.
 * The server spawns an InventoryEntity near the player at a difficulty-based chance.
 */
public class InventoryOpenPacket {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Random  RANDOM = new Random();

    public InventoryOpenPacket() {}
    /**
     * The packet has no fields, so decoding and encoding read and write nothing.
     */
    public InventoryOpenPacket(FriendlyByteBuf buf) {}
    public void encode(FriendlyByteBuf buf) {}

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork moves the world changes onto the main server thread; the packet is marked
        // handled right after queueing.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            ServerLevel level = player.serverLevel();

            EventDifficultyManager diff = EventDifficultyManager.get(level);
            if (diff == null) return;

            // 1. Roll the difficulty-based chance
            double chance = diff.getSpawnChance(EventDifficultyManager.EventType.InventoryEntityEvent);
            // Spawns only when the draw is below the chance, so 0 never fires and 1 always does.
            if (RANDOM.nextDouble() >= chance) return;

            // 2. Find a valid spawn position
            BlockPos spawnPos = findSpawnPos(player, level);
            if (spawnPos == null) {
                LOGGER.info("watch.jar: InventoryEntity - no valid spawn pos found");
                return;
            }

            // 3. Spawn the entity, facing the player
            InventoryEntity entity = ModEntities.INVENTORY_ENTITY.get().create(level);
            if (entity == null) return;

            double dx = player.getX() - (spawnPos.getX() + 0.5);
            double dz = player.getZ() - (spawnPos.getZ() + 0.5);
            // Minecraft yaw points along (-sin, cos), so atan2(-dx, dz) turns the entity toward
            // the player: a player 3 blocks south gives atan2(0, 3) = 0, which faces south.
            float yaw  = (float) Math.toDegrees(Math.atan2(-dx, dz));

            entity.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, yaw, 0f);
            level.addFreshEntity(entity);

            // 4. Play sound to the player
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(
                    new ResourceLocation("watch_jar", "inventoryentity"));
            if (sound != null) {
                level.playSound(null, player.blockPosition(), sound, SoundSource.MASTER, 1.0f, 1.0f);
            }

            // 5. Send the close packet to the player's client
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new InventoryEntityClosePacket()
            );

            LOGGER.info("watch.jar: InventoryEntityEvent fired for {} at {} (testMode={})",
                    player.getName().getString(), spawnPos, false);
        });
        ctx.setPacketHandled(true);
    }

    // Tries spots 2 blocks away, starting in front of the player, with two non-solid blocks
    private static BlockPos findSpawnPos(ServerPlayer player, ServerLevel level) {
        // Offsets are tried in order of closeness to straight ahead, ending with directly behind.
        double[] angles = { 0, 45, -45, 90, -90, 135, -135, 180 };
        float baseYaw = player.getYRot();

        for (double angleOffset : angles) {
            double yawRad = Math.toRadians(baseYaw + angleOffset);
            // With yaw 0, offset 0 gives (0, 2); offset 45 gives (-1.41, 1.41), rounded to (-1,
            // 1).
            int dx = (int) Math.round(-Math.sin(yawRad) * 2.0);
            int dz = (int) Math.round( Math.cos(yawRad) * 2.0);

            BlockPos candidate = player.blockPosition().offset(dx, 0, dz);

            // A candidate at the player's foot level is taken when it and the block above are both
            // non-solid.
            if (!level.getBlockState(candidate).isSolid() &&
                !level.getBlockState(candidate.above()).isSolid()) {
                return candidate;
            }
        }
        // Returned after all eight offsets fail, which makes the handler log and stop.
        return null;
    }
}
