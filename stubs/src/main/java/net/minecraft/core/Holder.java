// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

/** A value, optionally registered under a key. Forge's Holder is also a Supplier (get()). */
public interface Holder<T> extends Supplier<T> {
    /** value() */
    T m_203334_();

    @Override default T get() { return m_203334_(); }

    /** is(key): only a holder registered under that key */
    default boolean m_203565_(ResourceKey<T> key) { return false; }

    /** direct(value): a holder with no key */
    static <T> Holder<T> m_205709_(T value) { return () -> value; }

    /** A holder registered under a key, e.g. a biome. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T m_203334_() { return value; }
        @Override public boolean m_203565_(ResourceKey<T> key) { return this.key == key; }
    }
}
