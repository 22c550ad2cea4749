// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** One word of a command, with who may use it, what it runs, and the words that may follow. */
public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    public String getLiteral() { return literal; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; one with the same word merges into the existing node, as in brigadier. */
    public void addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> old = children.get(node.literal);
        if (old == null) {
            children.put(node.literal, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
    }
}
