// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Priority is dropped, unlike the game.
 */
public class GoalSelector {
    /** Host: the goals added, in order. */
    public final List<Goal> goals = new ArrayList<>();

    /** addGoal(priority, goal) */
    public void m_25352_(int priority, Goal goal) { goals.add(goal); }

    /** removeAllGoals(filter) */
    public void m_262460_(Predicate<Goal> filter) { goals.removeIf(filter); }
}
