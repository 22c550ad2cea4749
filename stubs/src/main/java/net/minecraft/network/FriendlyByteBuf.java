// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.network;

/** The packet buffer; the mod's packets write and read nothing, so it carries no data. */
public class FriendlyByteBuf {
}
