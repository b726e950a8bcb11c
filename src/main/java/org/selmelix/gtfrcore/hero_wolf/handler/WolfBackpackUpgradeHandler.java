/*
 * On the server, every tick, hands each tamed wolf to the backpack compatibility bridge so its
 * backpack upgrades run. Client-side and untamed wolves are skipped, and the bridge decides what a
 * wolf's upgrades actually do.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.compat.sophisticated.SophisticatedBackpacksBridge;

/**
 * 每 tick 通过 Sophisticated Backpacks 兼容桥驱动已驯服战狼的背包升级（服务端）。
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfBackpackUpgradeHandler {
    private WolfBackpackUpgradeHandler() {}

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (wolf.level().isClientSide) return;
        if (!wolf.isTame()) return;
        SophisticatedBackpacksBridge.tickBackpackUpgrades(wolf);
    }
}
