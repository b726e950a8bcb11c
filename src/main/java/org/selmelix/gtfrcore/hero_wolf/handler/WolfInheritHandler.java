/*
 * Strips inherited gifts from wolves whose bond with their owner is broken. Each tick of a wolf
 * with gifts is considered, but the check runs only every 40 ticks. A wolf loses its gifts unless
 * its owner is loaded, wears the trinket and is within 64 blocks. At highest priority, it also
 * cancels the death of a trinket wearer whose totem is ready, leaving them at 1 health.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.Objects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;

/**
 * 主人下线、远离狼、摘下饰品等情况下，自动清除狼身上的继承词条。
 * 每 40 tick 检查一次。
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class WolfInheritHandler {
    /**
     * The class only has static handlers, so instances are blocked.
     */
    private WolfInheritHandler() {}

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        Entity e = event.getEntity();
        if (!(e instanceof Wolf wolf)) return;
        if (wolf.level().isClientSide) return;
        // Wolves without gifts return before any other check.
        if (!InheritTrinketItem.hasGifts(wolf.getUUID())) return;
        // tickCount is counted per wolf, so each wolf is checked on its own schedule. At 20 ticks
        // per second that is every 2 seconds.
        if (wolf.tickCount % 40 != 0) return;

        // 主人在线、戴着饰品、在 64 格内且确为这只狼的主人才保留。
        if (!(wolf.getOwner() instanceof Player owner)
            || !InheritTrinketItem.isWearing(owner)
            || owner.distanceToSqr(wolf) > 64 * 64
            || !Objects.equals(owner.getUUID(), wolf.getOwnerUUID())) {
            // This runs if any condition fails. 64 * 64 = 4096 is the squared 64-block limit, so
            // an owner 65 blocks away (4225) triggers clearing.
            InheritTrinketItem.clearGifts(wolf);
        }
    }

    /** 佩戴者将死时：不死图腾就绪则免死（1 点生命）并进入冷却。 */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onWearerDeath(LivingDeathEvent event) {
        // Non-players, players without the trinket and players whose totem is not ready fall
        // through to normal death.
        if (!(event.getEntity() instanceof Player player) || !InheritTrinketItem.isWearing(player)
            || !InheritTrinketItem.isTotemReady(player)) return;
        // Highest priority cancels the death before lower-priority listeners that skip cancelled
        // events can react.
        event.setCanceled(true);
        player.setHealth(1.0F);
        InheritTrinketItem.consumeTotem(player);
    }
}
