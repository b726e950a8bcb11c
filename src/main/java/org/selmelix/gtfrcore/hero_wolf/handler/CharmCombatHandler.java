/*
 * Server-side damage and experience listeners for five wolf charms. In the pre-damage stage,
 * damage dealt by the wolf is scaled up by the night-owl eye at night and by frenzy blood in
 * proportion to the wolf's lost health. Fire damage the wolf takes is zeroed by the fireproof
 * serum. After damage lands, the thorn plate reflects part of it onto the attacker, and the XP
 * scavenger moves part of a wolf kill's experience straight to the owner.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.SimpleWolfCharmItem;

/**
 * 战斗/环境类饰品事件：夜视之眼 / 血怒 / 耐火 / 反伤荆棘 / 经验收集。
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class CharmCombatHandler {

    private CharmCombatHandler() {}

    // ---------- 夜晚伤害：狼输出提高 ----------

    @SubscribeEvent
    public static void onWolfAttackPre(LivingDamageEvent.Pre event) {
        if (!(event.getSource().getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;

        if (SimpleWolfCharmItem.has(wolf, Hero_wolf.NIGHT_OWL_EYE.get())) {
            // Day time modulo 24000 gives the time of day; the range 13000 to 23000 inclusive
            // counts as night.
            long dayTime = wolf.level().getDayTime() % 24000L;
            // 13000-23000 = 夜晚
            if (dayTime >= 13000 && dayTime <= 23000) {
                event.setNewDamage(event.getNewDamage() * AccessoryConfig.get().night_owl_eye.night_damage_mult);
            }
        }

        // 血怒：HP 越低输出越高
        if (SimpleWolfCharmItem.has(wolf, Hero_wolf.FRENZY_BLOOD.get())) {
            // e.g. 10 of 20 health gives 0.5; with max_damage_bonus 0.6 damage is multiplied by
            // 1.3; at full health the ratio is 0 and nothing changes.
            float lostRatio = 1f - (wolf.getHealth() / wolf.getMaxHealth());
            if (lostRatio > 0) {
                event.setNewDamage(event.getNewDamage() * (1f + AccessoryConfig.get().frenzy_blood.max_damage_bonus * lostRatio));
            }
        }
    }

    // ---------- 熔岩/火焰类伤害：免疫 ----------

    /**
     * 这里只拦截火系伤害，不碰任何攻击伤害。
     */
    @SubscribeEvent
    public static void onWolfHurtPre(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        // 仅当伤害属于火系（IS_FIRE 标签）才免疫
        if (!event.getSource().is(DamageTypeTags.IS_FIRE)) return;
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.FIREPROOF_SERUM.get())) return;

        // Zeroing the damage and putting out the fire together stop further burn ticks right away.
        event.setNewDamage(0f);
        wolf.clearFire();
        if (wolf.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SPLASH,
                    wolf.getX(), wolf.getY() + 0.4, wolf.getZ(),
                    6, 0.3, 0.2, 0.3, 0.01);
        }
    }

    // ---------- 反伤荆棘 ----------

    @SubscribeEvent
    public static void onWolfHurtPost(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel sl)) return;
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.THORN_PLATE.get())) return;
        // The source's causing entity is used, so a shooter is hit by the reflection rather than
        // its projectile.
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (!attacker.isAlive()) return;
        if (attacker == wolf.getOwner()) return; // 不反伤主人

        // Reflection uses the damage after reductions, e.g. 8 with reflect_ratio 0.25 returns 2.
        float reflect = event.getNewDamage() * AccessoryConfig.get().thorn_plate.reflect_ratio;
        if (reflect <= 0) return;
        attacker.invulnerableTime = 0; // 重置无敌时间，确保反伤生效
        // Thorns damage with the wolf as cause, so the attacker's own hurt handling treats the
        // wolf as the source.
        attacker.hurt(sl.damageSources().thorns(wolf), reflect);
        sl.sendParticles(ParticleTypes.CRIT,
                attacker.getX(), attacker.getY() + attacker.getBbHeight() * 0.5, attacker.getZ(),
                6, 0.3, 0.3, 0.3, 0.1);
        sl.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(),
                SoundEvents.THORNS_HIT, SoundSource.NEUTRAL, 0.8f, 1.0f);
    }

    // ---------- 经验收集器：按比例分经验给主人 ----------

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        if (!(event.getEntity().getLastHurtByMob() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.XP_SCAVENGER.get())) return;
        if (!(wolf.getOwner() instanceof Player owner)) return;

        // The cast truncates toward zero: 7 XP with ratio 0.5 gives 3 to the owner and leaves 4 to
        // drop.
        int share = (int) (event.getDroppedExperience() * AccessoryConfig.get().xp_scavenger.xp_to_owner_ratio);
        if (share > 0) {
            owner.giveExperiencePoints(share);
            // Subtracting the share keeps the total experience unchanged instead of granting it
            // twice.
            event.setDroppedExperience(event.getDroppedExperience() - share);
        }
    }
}
