// Stand-in for NeoForge's LivingChangeTargetEvent (not served here): posted by Mob.setTarget; the new target can be changed or refused.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private final LivingEntity originalTarget;
    private LivingEntity newTarget;

    /**
     * Unlike NeoForge's event, this stub takes and records no target type, so it cannot tell a mob
     * target change from a behaviour target change.
     */
    public LivingChangeTargetEvent(LivingEntity entity, @Nullable LivingEntity originalTarget) {
        super(entity);
        this.originalTarget = originalTarget;
        this.newTarget = originalTarget;
    }

    @Nullable
    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }

    public void setNewAboutToBeSetTarget(@Nullable LivingEntity target) {
        this.newTarget = target;
    }

    @Nullable
    public LivingEntity getOriginalAboutToBeSetTarget() {
        return originalTarget;
    }
}
