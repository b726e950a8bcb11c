// Stand-in for Minecraft's path navigation (not served here): on the flat stand-in world a path is a straight
// line; each tick the mob steps toward its destination by its movement speed times the requested speed.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    /** Close enough to the destination (blocks). */
    private static final double REACHED = 1.0;
    protected final Mob mob;
    protected final Level level;
    @Nullable
    private Vec3 destination;
    @Nullable
    private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.destination = new Vec3(x, y, z);
        this.speedModifier = speed;
        // This always gives true, while Minecraft's moveTo gives false when no path to the point
        // can be built.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        this.targetEntity = entity;
        return true;
    }

    public void setSpeedModifier(double speed) {
        this.speedModifier = speed;
    }

    public void stop() {
        destination = null;
        targetEntity = null;
    }

    public boolean isDone() {
        return destination == null;
    }

    public boolean isInProgress() {
        return destination != null;
    }

    @Nullable
    public Vec3 getTargetPos() {
        return destination;
    }

    public void tick() {
        if (destination == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            destination = targetEntity.position();
        }
        Vec3 from = mob.position();
        Vec3 to = destination.subtract(from);
        double dist = to.length();
        if (dist <= REACHED) {
            stop();
            return;
        }
        double step = Math.min(dist - REACHED * 0.5,
                mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        Vec3 move = to.scale(step / dist);
        // The mob is placed by setPos and passes through blocks, whereas Minecraft follows a
        // computed path and hands each step to the mob's move control.
        mob.setPos(from.x + move.x, from.y + move.y, from.z + move.z);
        mob.setYRot((float) (Math.atan2(to.z, to.x) * 180.0 / Math.PI) - 90.0F);
    }
}
