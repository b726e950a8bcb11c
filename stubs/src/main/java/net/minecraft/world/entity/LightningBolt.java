// Stand-in for Minecraft's lightning bolt (not served here): lives a few ticks; unless visual only, it strikes
// the living entities right around it once.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final int LIFE = 2;
    private static final float DAMAGE = 5.0F;
    private int life = LIFE;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (life == LIFE && !visualOnly) {
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0),
                    Entity::isAlive)) {
                e.hurt(level().damageSources().lightningBolt(), DAMAGE);
            }
        }
        if (--life < 0) discard();
    }
}
