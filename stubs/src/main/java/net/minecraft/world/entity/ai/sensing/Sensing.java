// Stand-in for Minecraft's mob sensing (not served here): line of sight from the mob's eyes, blocked by solid
// blocks of the level, remembered for the tick.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class Sensing {
    private final Mob mob;
    private final Map<Entity, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void tick() {
        seen.clear();
    }

    public boolean hasLineOfSight(Entity target) {
        return seen.computeIfAbsent(target, this::trace);
    }

    private boolean trace(Entity target) {
        if (target.level() != mob.level()) return false;
        Vec3 from = mob.getEyePosition();
        Vec3 to = target.getEyePosition();
        int steps = (int) Math.ceil(from.distanceTo(to) * 4.0);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale((double) i / steps));
            if (mob.level().isSolid(BlockPos.containing(p))) return false;
        }
        return true;
    }
}
