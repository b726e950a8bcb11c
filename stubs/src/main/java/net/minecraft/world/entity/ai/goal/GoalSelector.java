// Stand-in for Minecraft's goal selector (not served here): runs a mob's goals by priority and flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        // The game keeps goals in insertion order and uses priority only when one goal replaces
        // another; sorting here can change which goal starts first within a tick.
        availableGoals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    public void removeGoal(Goal goal) {
        removeAllGoals(g -> g == goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (filter.test(w.getGoal())) {
                if (w.isRunning()) stopGoal(w);
                availableGoals.remove(w);
            }
        }
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return new java.util.LinkedHashSet<>(availableGoals);
    }

    public List<WrappedGoal> getRunningGoals() {
        return availableGoals.stream().filter(WrappedGoal::isRunning).toList();
    }

    private void stopGoal(WrappedGoal w) {
        w.stop();
        lockedFlags.values().removeIf(held -> held == w);
    }

    public void tick() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() && !w.canContinueToUse()) stopGoal(w);
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning() || !flagsFree(w) || !w.canUse()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal held = lockedFlags.get(flag);
                if (held != null && held != w) stopGoal(held);
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.isRunning()) w.tick();
        }
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag flag : w.getFlags()) {
            WrappedGoal held = lockedFlags.get(flag);
            if (held != null && !held.canBeReplacedBy(w)) return false;
        }
        return true;
    }
}
