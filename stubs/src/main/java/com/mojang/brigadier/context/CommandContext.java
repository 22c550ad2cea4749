// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) { this.source = source; }

    public S getSource() { return source; }
}
