// Stand-in for Minecraft's nearest-attackable-target goal (not served here): now and then picks the nearest
// entity of a type passing the targeting conditions inside the search box and makes it the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private static final int DEFAULT_RANDOM_INTERVAL = 10;
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable
    protected LivingEntity target;
    protected TargetingConditions targetConditions;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee,
                                       @Nullable Predicate<LivingEntity> selector) {
        this(mob, targetType, DEFAULT_RANDOM_INTERVAL, mustSee, false, selector);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        // The mustReach argument is ignored in this stub; Minecraft passes it to TargetGoal, whose
        // canAttack then rejects candidates the mob has no path to.
        super(mob, mustSee);
        this.targetType = targetType;
        // The interval is stored unchanged here, while Minecraft halves it, rounding up, through
        // reducedTickDelay, so the default 10 becomes 5.
        this.randomInterval = randomInterval;
        setFlags(EnumSet.of(Goal.Flag.TARGET));
        this.targetConditions = TargetingConditions.forCombat().range(getFollowDistance()).selector(selector);
        if (!mustSee) targetConditions.ignoreLineOfSight();
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected AABB getTargetSearchArea(double range) {
        return mob.getBoundingBox().inflate(range, 4.0, range);
    }

    protected void findTarget() {
        target = mob.level().getNearestEntity(targetType, targetConditions.range(getFollowDistance()), mob,
                mob.getX(), mob.getEyeY(), mob.getZ(), getTargetSearchArea(getFollowDistance()));
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }
}
