// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;

    MobEffect(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
