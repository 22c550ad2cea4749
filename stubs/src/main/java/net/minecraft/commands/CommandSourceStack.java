// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: a player, or the server itself (entity null). */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    /** Feedback to a source that is not a player. */
    public final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity) {
        this.server = server;
        this.level = level;
        this.entity = entity;
    }

    /** getServer() / getLevel() / getEntity() */
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return level; }
    public Entity m_81373_() { return entity; }

    /** getPlayerOrException() */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * allowLogging is ignored here; in the game a failure is coloured red and a logged success
     * also reaches operators.
     */
    private void tell(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
        else feedback.add(message);
    }

    /** sendSuccess(message, allowLogging) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { tell(message.get()); }
    /** sendFailure(message) */
    public void m_81352_(Component message) { tell(message); }
}
