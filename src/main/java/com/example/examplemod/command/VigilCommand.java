/*
 * Adds a "vigil" command that sends the running player into the Vigil dimension through
 * DimensionTransitionManager.sendToVigil. The command is always registered, but its requirement
 * reads the static hasCommand flag, which starts false. Sources are refused until that flag is set
 * true.
 */
package com.example.examplemod.command;

import com.example.examplemod.dimension.DimensionTransitionManager;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class VigilCommand {

    // Toggle on/off here
    public static boolean hasCommand = false;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The requirement ignores the source entirely and reads the mutable static hasCommand, so
        // one flag controls access for every source.
        dispatcher.register(Commands.m_82127_("vigil")
                .requires(source -> hasCommand)
                .executes(context -> {
                    CommandSourceStack source = context.getSource();
                    Entity sourceEntity = source.m_81373_();
                    // Only a ServerPlayer source is teleported. A console, a command block, or a
                    // non-player entity gets the error message and a result of 0.
                    if (sourceEntity instanceof ServerPlayer player) {
                        DimensionTransitionManager.sendToVigil(player);
                        return 1;
                    } else {
                        source.m_81352_(Component.m_237113_("This command can only be used by a player."));
                        return 0;
                    }
                })
        );
    }
}
