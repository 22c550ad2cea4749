// Stand-in for Forge 47 (not the real Forge): only what watch_jar calls.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus for the registry fill. */
public class RegisterEvent extends Event {}
