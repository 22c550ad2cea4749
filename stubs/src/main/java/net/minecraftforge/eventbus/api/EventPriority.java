// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
