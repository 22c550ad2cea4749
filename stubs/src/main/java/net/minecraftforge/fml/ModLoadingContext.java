// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/** The loading mod's context; it keeps the mod's extension points (the one mod's container). */
public class ModLoadingContext {
    /**
     * Shared by all here; Forge keeps extension points per mod.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) { extensionPoints.put(point, extension); }

    /** Host: what the mod's container gives for an extension point (ModContainer.getCustomExtension). */
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable((Supplier<T>) extensionPoints.get(point)).map(Supplier::get);
    }
}
