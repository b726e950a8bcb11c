// Stand-in for Minecraft's creeper (not served here): walks to its target, swells while it is near (or while
// ignited) and explodes when the fuse runs out, hurting entities around and vanishing.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Creeper extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_IS_IGNITED =
            SynchedEntityData.defineId(Creeper.class, EntityDataSerializers.BOOLEAN);
    private static final int MAX_SWELL = 30;
    /** Distance (blocks) at which a creeper starts to swell at its target. */
    private static final double SWELL_RANGE = 3.0;
    private static final float EXPLOSION_RADIUS = 3.0F;
    private int swell;
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_IS_IGNITED, false);
    }

    @Override
    protected void registerGoals() {
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int swellDir) {
        this.swellDir = swellDir;
    }

    public int getSwell() {
        return swell;
    }

    public boolean isIgnited() {
        return getEntityData().get(DATA_IS_IGNITED);
    }

    public void ignite() {
        getEntityData().set(DATA_IS_IGNITED, true);
    }

    @Override
    public void tick() {
        if (isAlive() && !level().isClientSide()) {
            LivingEntity target = getTarget();
            boolean near = target != null && distanceToSqr(target) < SWELL_RANGE * SWELL_RANGE;
            if (target != null && !near) getNavigation().moveTo(target, 1.0);
            if (near) getNavigation().stop();
            if (isIgnited() || near) setSwellDir(1);
            else if (target == null || distanceToSqr(target) > 49.0) setSwellDir(-1);
            swell = Math.max(0, swell + swellDir);
            if (swell >= MAX_SWELL) {
                explode();
                return;
            }
        }
        super.tick();
    }

    private void explode() {
        double reach = EXPLOSION_RADIUS * 2.0;
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, new AABB(
                getX() - reach, getY() - reach, getZ() - reach, getX() + reach, getY() + reach, getZ() + reach),
                e -> e != this && e.isAlive())) {
            // Damage falls linearly from 41 at the creeper to 1 near 6 blocks, while Minecraft
            // uses (i*i+i)/2*7*6+1 with exposure and also breaks blocks.
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(this)) / reach;
            if (impact > 0) e.hurt(level().damageSources().explosion(this, this), (float) (impact * 40.0 + 1.0));
        }
        discard();
    }
}
