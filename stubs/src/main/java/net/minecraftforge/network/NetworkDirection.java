// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
