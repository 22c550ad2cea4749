// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/** An entity's synced values; the client sees the server's entity itself, so they are plain values. */
public class SynchedEntityData {
    /**
     * A second define of a key overwrites here; the game throws on a duplicate id.
     */
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    /** defineId(class, serializer) */
    public static <T> EntityDataAccessor<T> m_135353_(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>();
    }

    /** define(key, value) / set(key, value) */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { values.put(key, value); }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data id");
        values.put(key, value);
    }

    /** get(key) */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key); }
}
