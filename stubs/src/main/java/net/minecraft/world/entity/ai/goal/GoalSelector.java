// Stand-in for Minecraft 1.20.1 (not the real game): only what watch_jar calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    /** Host: the goals added, in order. */
    public final List<Goal> goals = new ArrayList<>();

    /** addGoal(priority, goal) */
    public void m_25352_(int priority, Goal goal) { goals.add(goal); }
}
