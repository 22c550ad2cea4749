// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text. */
    String getString();

    /** literal(text) */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    /** translatable(key): there are no language files, so its text is the key */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key); }
}
