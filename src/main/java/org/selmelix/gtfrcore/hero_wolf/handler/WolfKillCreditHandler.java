/*
 * Gives the owner of a tame wolf player-kill credit for damage the wolf deals, by recording the
 * owner as the victim's last player attacker just before that damage is applied.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * 让已驯服狼造成的伤害记在主人名下。
 *
 * <p>拦截 {@link LivingDamageEvent.Pre}，若伤害来源是已驯服的狼且其主人是玩家，
 * 则把主人设为受害者的最后攻击玩家，使击杀归到主人。</p>
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class WolfKillCreditHandler {

    private WolfKillCreditHandler() {}

    @SubscribeEvent
    public static void onWolfHurtTarget(LivingDamageEvent.Pre event) {
        if (!(event.getSource().getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        if (event.getEntity().level().isClientSide) return;

        if (!(wolf.getOwner() instanceof Player owner)) return;
        // lastHurtByPlayer is what vanilla checks for player-only drops and experience, so kills
        // by the wolf count as the owner's.
        event.getEntity().setLastHurtByPlayer(owner);
    }
}
