/*
 * Shares heals between a player wearing the symbiosis pact and their tamed wolves. A healed wearer
 * passes a share to each owned wolf within the search radius. A healed owned wolf passes a share
 * back to the owner.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.SymbiosisPactItem;

@EventBusSubscriber(modid = "hero_wolf")
public final class SymbiosisPactHandler {

    private SymbiosisPactHandler() {
    }

    /**
     * Heals issued while sharing raise new heal events; the flag drops them, so a wolf's share is
     * not sent back to its owner in a loop.
     */
    private static boolean sharing = false;

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (sharing || event.getAmount() <= 0F) return;
        if (event.getEntity().level().isClientSide) return;

        if (event.getEntity() instanceof Player player) {
            if (!SymbiosisPactItem.isWearing(player)) return;
            // Each nearby wolf gets the full share, which is not split among them: a heal of 8
            // with ratio 0.5 gives every wolf 4.
            share(player, event.getAmount() * AccessoryConfig.get().symbiosis_pact.heal_share_ratio);
        } else if (event.getEntity() instanceof Wolf wolf && wolf.isTame()) {
            if (!(wolf.getOwner() instanceof Player owner) || !owner.isAlive()) return;
            if (!SymbiosisPactItem.isWearing(owner)) return;
            shareToOwner(owner, event.getAmount() * AccessoryConfig.get().symbiosis_pact.heal_share_ratio);
        }
    }

    private static void share(Player owner, float amount) {
        sharing = true;
        try {
            for (Wolf wolf : owner.level().getEntitiesOfClass(Wolf.class,
                    owner.getBoundingBox().inflate(AccessoryConfig.get().symbiosis_pact.wolf_search_radius),
                    w -> w.isAlive() && w.isTame() && owner.getUUID().equals(w.getOwnerUUID()))) {
                wolf.heal(amount);
            }
        } finally {
            sharing = false;
        }
    }

    private static void shareToOwner(Player owner, float amount) {
        sharing = true;
        try {
            owner.heal(amount);
        } finally {
            sharing = false;
        }
    }
}
