// Stand-in for L2Hostility's mob level data (not served here): a mob's hostility level, clamped to the cap.
package dev.xkmc.l2hostility.content.capability.mob;

import net.minecraft.world.entity.LivingEntity;

public class MobTraitCap {
    /** Highest level a mob may reach. */
    public static final int MAX_LEVEL = 2000;

    public int lv;

    public int clampLevel(LivingEntity mob, int lv) {
        return Math.max(0, Math.min(lv, MAX_LEVEL));
    }

    /** Client and server share this object in the one-process host, so there is nothing to send. */
    public void syncToClient(LivingEntity mob) {
    }
}
