package com.example.examplemod.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved data manager for tracking which whispers each player has seen
 * Stores the seen messages in the world save file for persistence across sessions
 */
public class WhisperDataManager extends SavedData {
    
    /**
     * Maps a player UUID to the set of message types seen; the set drops duplicates.
     */
    private final Map<UUID, Set<String>> playerSeenMessages = new HashMap<>();
    private static final String DATA_NAME = "whisper_event_data";

    public WhisperDataManager() {
        super();
    }

    public WhisperDataManager(CompoundTag tag) {
        CompoundTag playersTag = tag.m_128469_("Players");
        
        for (String uuidString : playersTag.m_128431_()) {
            try {
                // A key that isn't a valid UUID is skipped, so one bad entry doesn't stop the rest
                // from loading.
                UUID playerId = UUID.fromString(uuidString);
                ListTag messagesList = playersTag.m_128437_(uuidString, 8); // 8 = String type
                
                Set<String> messages = new HashSet<>();
                for (int i = 0; i < messagesList.size(); i++) {
                    messages.add(messagesList.m_128778_(i));
                }
                
                playerSeenMessages.put(playerId, messages);
            } catch (IllegalArgumentException e) {
                // Invalid UUID in save file, skip
            }
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag playersTag = new CompoundTag();
        
        for (Map.Entry<UUID, Set<String>> entry : playerSeenMessages.entrySet()) {
            ListTag messagesList = new ListTag();
            for (String message : entry.getValue()) {
                messagesList.add(StringTag.m_129297_(message));
            }
            playersTag.m_128365_(entry.getKey().toString(), messagesList);
        }
        
        tag.m_128365_("Players", playersTag);
        return tag;
    }

    /**
     * Check whether a player has seen a message
     * @param playerId The player's UUID
     * @param messageType The type of message
     */
    public boolean hasSeenMessage(UUID playerId, String messageType) {
        Set<String> seen = playerSeenMessages.get(playerId);
        // An unknown player returns false.
        return seen != null && seen.contains(messageType);
    }

    /**
     * Mark a message as seen by a player
     * @param playerId The player's UUID
     * @param messageType The type of message
     */
    public void markMessageAsSeen(UUID playerId, String messageType) {
        // Marks the data dirty even when the type was already recorded.
        playerSeenMessages.computeIfAbsent(playerId, k -> new HashSet<>()).add(messageType);
        this.m_77762_();
    }

    /**
     * Get all seen messages for a player
     */
    public Set<String> getSeenMessages(UUID playerId) {
        // Known players get the stored set itself. Unknown players get a fresh empty set that
        // isn't stored, so adding to it saves nothing.
        return playerSeenMessages.getOrDefault(playerId, new HashSet<>());
    }

    /**
     * Get or create the WhisperDataManager from world storage
     */
    public static WhisperDataManager get(ServerLevel level) {
        // One constructor creates empty data and the other reloads it from a tag, both under
        // DATA_NAME.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                WhisperDataManager::new,
                WhisperDataManager::new,
                DATA_NAME
        );
    }
}
