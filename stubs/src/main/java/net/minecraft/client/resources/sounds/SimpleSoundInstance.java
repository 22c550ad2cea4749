// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.resources.sounds;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound at a place (or, relative, at the listener), as the client plays it. */
public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundInstance.Attenuation attenuation;
    private final double x, y, z;
    private final boolean relative;

    /**
     * Source, volume, pitch, looping and delay are dropped here; the game keeps them.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %.1f %.1f %.1f %s%s", location, x, y, z, attenuation, relative ? " relative" : "");
    }
}
