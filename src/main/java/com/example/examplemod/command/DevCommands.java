/*
 * Defines two commands that set the running player's game type to creative or survival and confirm
 * it in chat. They are registered only when the compile-time constant DEV_COMMANDS_ENABLED is
 * true. With the value shown here, the handler returns before registering anything, so neither
 * command exists in game.
 */
package com.example.examplemod.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation subscribes the static handlers on the Forge bus, so no manual registration is
 * needed.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DevCommands {

    // Set to true to enable debug commands
    private static final boolean DEV_COMMANDS_ENABLED = false;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // When disabled, no commands are registered at all
        if (!DEV_COMMANDS_ENABLED) return;

        registerCommands(event.getDispatcher());
    }

    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // There is no requires clause, so once enabled the command is offered to every command
        // source.
        dispatcher.register(Commands.m_82127_("creative")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    player.m_143403_(GameType.CREATIVE);
                    player.m_213846_(Component.m_237113_("[Dev] Switched to Creative mode."));
                    // Returning 1 reports a single success to Brigadier.
                    return 1;
                }));

        dispatcher.register(Commands.m_82127_("survival")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    player.m_143403_(GameType.SURVIVAL);
                    player.m_213846_(Component.m_237113_("[Dev] Switched to Survival mode."));
                    return 1;
                }));
    }
}
