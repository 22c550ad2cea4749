// Stand-in for Minecraft 1.20.1's start (not the real game): runs the mod in the host and prints what it did.
package net.minecraft.client.main;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import standin.GameHost;

public class Main {
    public static void main(String[] args) {
        int ticks = 1200;
        // Unlike the game's Main, no client opens here; --ticks sets how many ticks run, 1200 by
        // default.
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--ticks")) ticks = Integer.parseInt(args[i + 1]);
        GameHost host = GameHost.start();
        host.tick(ticks);
        System.out.println("== watch_jar ran " + ticks + " ticks");
        host.player().chat.forEach(c -> System.out.println("chat: " + c.getString()));
        host.client().m_91106_().played.forEach(s -> System.out.println("client sound: " + s));
        for (ServerLevel level : host.server().m_129785_()) {
            String dim = level.m_46472_().m_135782_().toString();
            level.soundLog.forEach(s -> System.out.println("sound in " + dim + ": " + s));
            level.changedBlocks().forEach((pos, state) -> System.out.println("block in " + dim + ": " + pos + " -> " + state));
            for (Entity e : level.entities())
                if (!(e instanceof Player)) System.out.println("entity in " + dim + ": " + e.m_6095_() + " at " + e.m_20183_());
        }
        host.stop();
    }
}
