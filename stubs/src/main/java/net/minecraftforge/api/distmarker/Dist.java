// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
