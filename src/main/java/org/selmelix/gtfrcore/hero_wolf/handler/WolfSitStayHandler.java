/*
 * After each server-side entity tick, a tamed wolf ordered to sit has its pathfinding stopped, its
 * attack target cleared and its horizontal velocity zeroed, so pushes or leftover motion cannot
 * slide it away; vertical motion is kept so it still falls and settles.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * 坐下保持静止：
 * - 每 tick 对已坐下的驯化狼清零水平速度，防止被推走
 * - 有目标时主动清除目标，防止重新攻击
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfSitStayHandler {

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (wolf.level().isClientSide()) return;
        if (!wolf.isTame() || !wolf.isOrderedToSit()) return;

        // 立即中断寻路
        wolf.getNavigation().stop();
        // 清目标，防止重新追击
        if (wolf.getTarget() != null) {
            wolf.setTarget(null);
        }
        // 保留 Y 轴（重力/地形），仅清零水平移动
        Vec3 motion = wolf.getDeltaMovement();
        if (motion.x != 0.0 || motion.z != 0.0) {
            wolf.setDeltaMovement(0.0, motion.y, 0.0);
        }
    }
}
