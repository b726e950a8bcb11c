// Stand-in for Minecraft's targeting conditions (not served here): range, selector and sight checks a target must pass.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions selector(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(@Nullable LivingEntity source, LivingEntity target) {
        if (source == target || !target.isAlive()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (source == null) return true;
        if (isCombat && source.isAlliedTo(target)) return false;
        // The range is used as given, while Minecraft scales it by the target's visibility and
        // never lets it fall below 2 blocks.
        if (range > 0 && source.distanceToSqr(target) > range * range) return false;
        return !checkLineOfSight || !(source instanceof Mob mob) || mob.getSensing().hasLineOfSight(target);
    }
}
