// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
