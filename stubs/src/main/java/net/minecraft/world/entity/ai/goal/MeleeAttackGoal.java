// Stand-in for Minecraft's melee attack goal (not served here): walks to the mob's target and hits it with
// doHurtTarget once the attack box reaches it, at most once per attack interval.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        // When the goal does not follow unseen targets, the game checks whether navigation is
        // done, not line of sight.
        return followingTargetEvenIfNotSeen || mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(mob.getTarget(), speedModifier);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        // The game also needs line of sight to hit, turns the mob to look at the target and swings
        // its arm; none of that happens here.
        if (mob.getAttackBoundingBox().intersects(target.getBoundingBox())) {
            mob.getNavigation().stop();
            if (ticksUntilNextAttack <= 0) {
                ticksUntilNextAttack = ATTACK_INTERVAL;
                mob.doHurtTarget(target);
            }
        } else {
            mob.getNavigation().moveTo(target, speedModifier);
        }
    }
}
