/*
 * Makes a tamed wolf look for hostile mobs around its owner instead of around itself. When an
 * owner exists, both the search box and the nearest-entity lookup are centred on the owner;
 * otherwise the vanilla wolf-centred search is used. canUse decides whether to search at all: the
 * wolf must be tame and not sitting, must have no live target, and must be within 32 blocks of its
 * owner, and it won't search while the owner sneaks and the wolf wears the stealth cloak.
 * canContinueToUse drops the chase once the target is more than 16 blocks from the owner.
 */
package org.selmelix.gtfrcore.hero_wolf.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.item.SimpleWolfCharmItem;

/**
 * 驯化狼主动索敌：以主人为中心搜索附近的敌对生物。
 * 主人离得太远时不索敌，目标离主人太远时放弃追击。
 */
public class WolfHuntMonstersGoal extends NearestAttackableTargetGoal<LivingEntity> {

    /**
     * Horizontal padding around the owner's bounding box; vertically the box only grows 4 blocks
     * each way, so monsters on distant floors are ignored.
     */
    private static final double GUARD_RADIUS = 10.0;
    private static final double ABANDON_RADIUS = 16.0;   // 目标离主人超过此距离放弃追击
    /**
     * Squared so it can be compared with distanceToSqr directly: 32 * 32 = 1024.
     */
    private static final double OWNER_NEARBY_SQ = 1024.0; // 狼在主人身边32格内才会去清场

    private final Wolf wolf;

    public WolfHuntMonstersGoal(Wolf wolf) {
        // The 10 makes the base canUse try a search on roughly one tick in ten, true asks for line
        // of sight, false skips the reachability check, and the predicate keeps only entities
        // implementing Enemy.
        super(wolf, LivingEntity.class, 10, true, false,
                (LivingEntity e) -> e instanceof Enemy);
        this.wolf = wolf;
    }

    @Override
    protected AABB getTargetSearchArea(double range) {
        LivingEntity owner = wolf.getOwner();
        if (owner != null) {
            return owner.getBoundingBox().inflate(GUARD_RADIUS, 4.0, GUARD_RADIUS);
        }
        return super.getTargetSearchArea(range);
    }

    @Override
    protected void findTarget() {
        LivingEntity owner = wolf.getOwner();
        if (owner != null) {
            // Passing the owner as reference entity and position makes the closest monster to the
            // owner win, not the closest to the wolf.
            this.target = wolf.level().getNearestEntity(LivingEntity.class,
                    this.targetConditions, owner, owner.getX(), owner.getY(),
                    owner.getZ(), getTargetSearchArea(getFollowDistance()));
        } else {
            super.findTarget();
        }
    }

    @Override
    public boolean canUse() {
        if (!wolf.isTame() || wolf.isOrderedToSit()) return false;
        // 已经有目标在追就不打断
        LivingEntity curr = wolf.getTarget();
        // Keeps a target chosen by any other goal until it dies, so this goal never switches
        // targets mid-fight.
        if (curr != null && curr.isAlive()) return false;
        // 玩家太远就不去找东西
        LivingEntity owner = wolf.getOwner();
        // Without an owner the goal never starts, so the wolf-centred fallbacks above only run
        // through paths outside canUse.
        if (owner == null || wolf.distanceToSqr(owner) > OWNER_NEARBY_SQ) return false;
        // 潜伏斗篷：主人潜行时不索敌
        if (owner.isShiftKeyDown()
                && SimpleWolfCharmItem.has(wolf, Hero_wolf.STEALTH_CLOAK.get())) return false;
        // The base check applies the one-in-ten throttle and then calls the overridden findTarget.
        return super.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        if (!super.canContinueToUse()) return false;
        LivingEntity owner = wolf.getOwner();
        LivingEntity t = wolf.getTarget();
        // Distance is measured target-to-owner, so the wolf may chase far from itself as long as
        // the target stays within 16 blocks (256 squared) of the owner.
        if (owner == null || t == null) return false;
        // 目标与主人距离过远就放弃
        if (t.distanceToSqr(owner) > ABANDON_RADIUS * ABANDON_RADIUS) return false;
        return true;
    }
}
