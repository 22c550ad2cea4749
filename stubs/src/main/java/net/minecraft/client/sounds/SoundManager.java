// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** The client's sounds: what was played, in order. */
public class SoundManager {
    /** What this client heard: "sound-id x y z attenuation[ relative]". */
    public final List<String> played = new ArrayList<>();

    /** play(sound) */
    public void m_120367_(SoundInstance sound) { played.add(sound.toString()); }

    /** stop(id, source): nothing plays on in the stand-in, so the stop is noted, "stop sound-id" */
    public void m_120386_(ResourceLocation id, SoundSource source) { played.add("stop " + id); }
}
