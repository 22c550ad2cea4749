/*
 * Sends players fake chat lines shown under their own name, with a soft ambient sound, either at
 * random times or as one-off reactions to milestones. On the END phase of each server tick it
 * first counts down pending one-off messages, then every configured number of ticks rolls a
 * configured chance and whispers to one random online player. The line is chosen by the server
 * machine's real clock hour and weekday, not by in-game time. The public milestone hooks queue a
 * delayed message only if WhisperDataManager has not recorded it for that player, and mark it seen
 * only when it is delivered. All per-player state lives in static in-memory maps keyed by player
 * UUID, shared by every level.
 */
package com.example.examplemod.event;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Whisper events — subtle chat messages sent under the player's own name.
 */
@Mod.EventBusSubscriber(modid = "watch_jar", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WhisperEvent {

    /**
     * One generator feeds target choice, message choice, delays and sound pitch.
     */
    private static final Random RANDOM = new Random();
    /**
     * A single counter for the whole server, not one per player; it counts ticks since the last
     * chance roll.
     */
    private static int tickCounter = 0;

    /**
     * Resolved once, when the class is first loaded.
     */
    private static final String DESKTOP_NAME = getDesktopName();

    /**
     * Per-player tick counts and one-shot flags read and written only by handleTestMode.
     */
    private static final Map<UUID, Integer> playerJoinTicks = new HashMap<>();
    private static final Map<UUID, Boolean> testModeTriggered = new HashMap<>();
    /**
     * Ticks left before each player's diamond message; a second put for the same player restarts
     * the countdown.
     */
    private static final Map<UUID, Integer> diamondMineDelayTicks = new HashMap<>();
    /**
     * Holds at most one pending whisper per player, so scheduling another before delivery replaces
     * the first.
     */
    private static final Map<UUID, DelayedWhisper> delayedWhispers = new HashMap<>();
    /**
     * The last line picked for each player, from any pool; it only blocks a repeat when the next
     * pool contains the same text.
     */
    private static final Map<UUID, String> lastMessageSent = new HashMap<>();

    private static final String MSG_ACKNOWLEDGMENT = "acknowledgment";
    private static final String MSG_FIRST_DIAMOND = "first_diamond";
    private static final String MSG_FIRST_NETHER = "first_nether";
    private static final String MSG_FIRST_END = "first_end";
    private static final String MSG_FIRST_DEATH = "first_death";

    /**
     * ticksRemaining is decremented in place by the tick handler; delivery looks the player up
     * again by UUID rather than using the stored name.
     */
    private static class DelayedWhisper {
        String message;
        int ticksRemaining;
        String messageType;
        String playerName;

        DelayedWhisper(String message, int ticksRemaining, String messageType, String playerName) {
            this.message = message;
            this.ticksRemaining = ticksRemaining;
            this.messageType = messageType;
            this.playerName = playerName;
        }
    }

    /**
     * Get the current desktop username from the system properties
     */
    private static String getDesktopName() {
        // Prefers the OS account name, but generic accounts such as "root" fall through to the
        // home directory's last path segment.
        try {
            String name = System.getProperty("user.name");
            if (name != null && !name.isEmpty()
                && !name.equalsIgnoreCase("root")
                && !name.equalsIgnoreCase("minecraft")
                && !name.equalsIgnoreCase("server")) {
                return name;
            }

            String home = System.getProperty("user.home");
            if (home != null && !home.isEmpty()) {
                // Backslashes are normalised so Windows paths split too, e.g. "C:\Users\player"
                // gives "player"; trailing empty segments are dropped, so a home of "/" yields an
                // empty array.
                String[] parts = home.replace("\\", "/").split("/");
                if (parts.length > 0) {
                    String home_name = parts[parts.length - 1];
                    if (!home_name.isEmpty() && !home_name.equalsIgnoreCase("root")) {
                        return home_name;
                    }
                }
            }

            // If the home directory gave nothing usable, a rejected but non-empty account name
            // such as "server" is still returned in preference to "User".
            return (name != null && !name.isEmpty()) ? name : "User";
        } catch (SecurityException e) {
            // Raised when a security manager refuses access to the system properties.
            return "User";
        }
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the body runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        var server = event.getServer();
        ServerLevel level = server.m_129880_(ServerLevel.f_46428_);
        // Returning here also skips the delayed-message countdown for this tick.
        if (level == null) return;

        EventDifficultyManager manager = EventDifficultyManager.get(level);
        // The manager is advanced before its interval and chance are read, so each tick sees the
        // updated values.
        manager.tick();

        List<ServerPlayer> players = level.m_7654_().m_6846_().m_11314_();

        // Handle delayed messages
        handleDelayedDiamondMessages(players);

        // Both values are re-read every tick, so a change takes effect at the next roll without
        // resetting tickCounter.
        int currentInterval = manager.getCheckInterval(EventDifficultyManager.EventType.WhisperEvent);
        double currentChance = manager.getSpawnChance(EventDifficultyManager.EventType.WhisperEvent);

        tickCounter++;
        // With an interval of 1200, the roll happens on every 1200th tick and the counter restarts
        // at 0.
        if (tickCounter < currentInterval) return;
        tickCounter = 0;

        // With a chance of 0.05, only draws below 0.05 continue, about one roll in twenty.
        if (RANDOM.nextDouble() >= currentChance) return;

        triggerContextualWhisper(level);
    }

    /**
     * A countdown that expires while its player is not in the list is still removed, so that
     * message is dropped and never marked seen.
     */
    private static void handleDelayedDiamondMessages(List<ServerPlayer> players) {
        Iterator<Map.Entry<UUID, Integer>> diamondIterator = diamondMineDelayTicks.entrySet().iterator();
        while (diamondIterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = diamondIterator.next();
            UUID playerId = entry.getKey();
            // The stored value is decremented before the test, so an entry of 60 fires on the 60th
            // call.
            int ticksLeft = entry.getValue() - 1;

            if (ticksLeft <= 0) {
                for (ServerPlayer player : players) {
                    if (player.m_20148_().equals(playerId)) {
                        sendDiamondMessage(player);
                        break;
                    }
                }
                // Removed whether or not a matching player was found.
                diamondIterator.remove();
            } else {
                entry.setValue(ticksLeft);
            }
        }

        Iterator<Map.Entry<UUID, DelayedWhisper>> whisperIterator = delayedWhispers.entrySet().iterator();
        while (whisperIterator.hasNext()) {
            Map.Entry<UUID, DelayedWhisper> entry = whisperIterator.next();
            UUID playerId = entry.getKey();
            DelayedWhisper whisper = entry.getValue();

            // Decremented on the shared object, so no put back into the map is needed.
            whisper.ticksRemaining--;

            if (whisper.ticksRemaining <= 0) {
                for (ServerPlayer player : players) {
                    if (player.m_20148_().equals(playerId)) {
                        sendWhisperToPlayer(player, whisper.message);
                        // Marking happens only on actual delivery, so a dropped message can be
                        // scheduled again by its hook.
                        WhisperDataManager dataManager = WhisperDataManager.get((ServerLevel) player.m_9236_());
                        dataManager.markMessageAsSeen(playerId, whisper.messageType);
                        break;
                    }
                }
                whisperIterator.remove();
            }
        }
    }

    /**
     * Picks one of four lines through the no-repeat helper, then records the diamond milestone as
     * seen.
     */
    private static void sendDiamondMessage(ServerPlayer player) {
        String[] messages = {
            "You don't deserve that name.",
            "Even the earth gives up its treasures to you.",
            "Pretty things for hollow people.",
            "You found it. Like I knew you would."
        };

        String message = getRandomMessageExcludingLast(player.m_20148_(), messages);
        sendWhisperToPlayer(player, message);

        WhisperDataManager dataManager = WhisperDataManager.get((ServerLevel) player.m_9236_());
        dataManager.markMessageAsSeen(player.m_20148_(), MSG_FIRST_DIAMOND);
    }

    public static void onFirstDiamondMined(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        UUID playerId = player.m_20148_();

        // The seen check happens at scheduling time; calls repeated before delivery reset the
        // timer to a new random delay.
        if (!hasSeenMessage(level, playerId, MSG_FIRST_DIAMOND)) {
            // nextInt(81) gives 0 to 80, so the delay is 60 to 140 ticks inclusive.
            int delayTicks = 60 + RANDOM.nextInt(81);
            diamondMineDelayTicks.put(playerId, delayTicks);
        }
    }

    private static void handleTestMode(ServerLevel level, List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            UUID playerId = player.m_20148_();

            // The first time a player appears, their counter starts at 0 with the flag cleared.
            if (!playerJoinTicks.containsKey(playerId)) {
                playerJoinTicks.put(playerId, 0);
                testModeTriggered.put(playerId, false);
            }

            int ticksSinceJoin = playerJoinTicks.get(playerId);
            playerJoinTicks.put(playerId, ticksSinceJoin + 1);

            // The count is read before it is incremented, so this fires on the 201st call for that
            // player, and the flag keeps it from firing again.
            if (ticksSinceJoin == 200 && !testModeTriggered.get(playerId)) {
                triggerContextualWhisperForPlayer(level, player);
                testModeTriggered.put(playerId, true);
            }
        }
    }

    private static void triggerContextualWhisper(ServerLevel level) {
        List<ServerPlayer> players = level.m_7654_().m_6846_().m_11314_();
        if (players.isEmpty()) return;

        // Each online player is equally likely to be chosen.
        ServerPlayer targetPlayer = players.get(RANDOM.nextInt(players.size()));
        triggerContextualWhisperForPlayer(level, targetPlayer);
    }

    private static void triggerContextualWhisperForPlayer(ServerLevel level, ServerPlayer player) {
        String message = getContextualMessage(player);
        // A null message means nothing is sent and no sound plays.
        if (message != null) {
            sendWhisperToPlayer(player, message);
        }
    }

    private static String getContextualMessage(ServerPlayer player) {
        return getTimeBasedMessage(player);
    }

    private static String getTimeBasedMessage(ServerPlayer player) {
        // Uses the server machine's clock and zone, so every player is judged by the host's local
        // time.
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        int hour = now.getHour();
        DayOfWeek dayOfWeek = now.getDayOfWeek();

        // 3am exactly
        if (hour == 3) {
            String[] messages = {
                "does anyone else hear that",
                "i keep typing things i didn't mean to type",
                "why did i just say that",
                "hello? is anyone there",
                "i think something is wrong with my game",
                "i didn't type that"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        }

        // Weeknight late night (midnight - 6am, not Friday/Saturday nights)
        if (hour >= 0 && hour < 6 && (dayOfWeek == DayOfWeek.MONDAY || dayOfWeek == DayOfWeek.TUESDAY ||
                                       dayOfWeek == DayOfWeek.WEDNESDAY || dayOfWeek == DayOfWeek.THURSDAY ||
                                       dayOfWeek == DayOfWeek.FRIDAY)) {
            // The weekday tested is the calendar day after midnight, so Friday 01:00 (Thursday
            // night) lands here while Saturday and Sunday early hours fall to the weekend branch.
            String[] messages = {
                "i should go to bed",
                "ok one more hour",
                "why am i still awake",
                "im going to regret this",
                "just one more thing"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        }

        // Weeknight 11pm
        if (hour == 23 && (dayOfWeek == DayOfWeek.SUNDAY || dayOfWeek == DayOfWeek.MONDAY ||
                           dayOfWeek == DayOfWeek.TUESDAY || dayOfWeek == DayOfWeek.WEDNESDAY ||
                           dayOfWeek == DayOfWeek.THURSDAY)) {
            // Covers 23:00 on Sunday through Thursday, the evenings before a weekday.
            String[] messages = {
                "ok last session i promise",
                "i'll log off soon",
                "almost done",
                "just finishing this up",
                "i keep saying i'm gonna stop"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        }

        // Weekend night (Friday/Saturday nights until 6am)
        if ((hour == 23 && (dayOfWeek == DayOfWeek.FRIDAY || dayOfWeek == DayOfWeek.SATURDAY)) ||
            (hour >= 0 && hour < 6 && (dayOfWeek == DayOfWeek.SATURDAY || dayOfWeek == DayOfWeek.SUNDAY))) {
            // Covers Friday and Saturday at 23:00 plus Saturday and Sunday from 00:00 to 05:59.
            String[] messages = {
                "no work tomorrow so",
                "its fine its the weekend",
                "i deserve this",
                "nobody can stop me",
                "this is fine"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        }

        // General time-of-day messages
        if (hour >= 7 && hour < 10) {
            // The bands below are only reached by hours not claimed by the 3am, night and 23:00
            // branches above.
            String[] messages = {
                "morning",
                "good morning i guess",
                "back again",
                "slept weird",
                "couldn't stay away"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        } else if (hour >= 10 && hour < 13) {
            String[] messages = {
                "still here lol",
                "lost track of time",
                "okay maybe a bit longer",
                "where did the morning go",
                "i was supposed to do other stuff"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        } else if (hour >= 13 && hour < 20) {
            String[] messages = {
                "been on for a while huh",
                "losing track of time",
                "i'll stop soon",
                "just one more thing then i'm done",
                "it's already that late?"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        } else if (hour >= 20 && hour < 23) {
            String[] messages = {
                "ok last hour for real",
                "i keep saying that don't i",
                "probably should eat something",
                "didn't realize it got so late",
                "alright wrapping up soon"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        } else if (hour >= 0 && hour < 3) {
            String[] messages = {
                "why am i like this",
                "going to bed in like 20 mins",
                "i said that an hour ago",
                "its so quiet rn",
                "i didn't mean to stay up this late"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        } else if (hour >= 4 && hour < 7) {
            String[] messages = {
                "okay im actually going to bed",
                "wait when did it get light out",
                "i have not slept",
                "this was a mistake",
                "tell no one"
            };
            return getRandomMessageExcludingLast(player.m_20148_(), messages);
        }

        return null;
    }

    /**
     * Get a random message that is different from the last one sent to this player
     */
    private static String getRandomMessageExcludingLast(UUID playerId, String[] messages) {
        // A one-line pool is returned directly and is not recorded in lastMessageSent.
        if (messages.length == 1) {
            return messages[0];
        }

        String lastMessage = lastMessageSent.get(playerId);
        List<String> availableMessages = new ArrayList<>();
        for (String msg : messages) {
            if (!msg.equals(lastMessage)) {
                availableMessages.add(msg);
            }
        }

        // This only happens when every entry equals the last message, such as a pool of
        // duplicates; then repeats are allowed.
        if (availableMessages.isEmpty()) {
            availableMessages = Arrays.asList(messages);
        }

        String selectedMessage = availableMessages.get(RANDOM.nextInt(availableMessages.size()));
        // Recording the pick makes the next call for this player skip it, e.g. after "morning" the
        // next pick comes from the other four lines.
        lastMessageSent.put(playerId, selectedMessage);

        return selectedMessage;
    }

    private static void sendWhisperToPlayer(ServerPlayer player, String message) {
        // Formatted like ordinary player chat, "<Name> text", and sent only to this player.
        String playerName = player.m_7755_().getString();
        player.m_213846_(Component.m_237113_("<" + playerName + "> " + message));

        ServerLevel level = (ServerLevel)player.m_9236_();
        // Played at the player's position at volume 0.5, with pitch spread between 0.8 and 1.2.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11689_.get(), SoundSource.AMBIENT, 0.5F, 0.8F + RANDOM.nextFloat() * 0.4F);
    }

    /**
     * Overwrites any whisper already pending for this player, even one of another milestone type.
     */
    private static void scheduleDelayedWhisper(ServerPlayer player, String message, int delayTicks, String messageType) {
        UUID playerId = player.m_20148_();
        String playerName = player.m_7755_().getString();
        delayedWhispers.put(playerId, new DelayedWhisper(message, delayTicks, messageType, playerName));
    }

    private static boolean hasSeenMessage(ServerLevel level, UUID playerId, String messageType) {
        WhisperDataManager dataManager = WhisperDataManager.get(level);
        return dataManager.hasSeenMessage(playerId, messageType);
    }

    /**
     * Sends immediately, ignoring the interval, the chance roll and tickCounter.
     */
    public static void forceWhisper(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        triggerContextualWhisperForPlayer(level, player);
    }

    /**
     * The delay is 60 to 140 ticks; because all milestones share delayedWhispers, a later
     * milestone scheduled inside that window replaces this one.
     */
    public static void onFirstNetherEntry(ServerPlayer player) {
        if (!hasSeenMessage((ServerLevel) player.m_9236_(), player.m_20148_(), MSG_FIRST_NETHER)) {
            scheduleDelayedWhisper(player, "Even the fire lets you in.", 60 + RANDOM.nextInt(81), MSG_FIRST_NETHER);
        }
    }

    public static void onFirstEndEntry(ServerPlayer player) {
        if (!hasSeenMessage((ServerLevel) player.m_9236_(), player.m_20148_(), MSG_FIRST_END)) {
            scheduleDelayedWhisper(player, "There is nothing past this. Except me.", 60 + RANDOM.nextInt(81), MSG_FIRST_END);
        }
    }

    public static void onFirstDeath(ServerPlayer player) {
        if (!hasSeenMessage((ServerLevel) player.m_9236_(), player.m_20148_(), MSG_FIRST_DEATH)) {
            // If this replaces a pending Nether or End whisper, the replaced one is never marked
            // seen and can be scheduled again.
            scheduleDelayedWhisper(player, "You came back. Like I knew you would.", 60 + RANDOM.nextInt(81), MSG_FIRST_DEATH);
        }
    }
}
