/*
 * Static helper, not an event subscriber, that deals area damage around a target a tamed wolf has
 * hit, sparing the wolf, the target and anything allied to the wolf. Range and damage come from
 * AccessoryConfig, with extra range when the wolf holds the evolution skill book. Each victim gets
 * knockback, damage from a mob-attack source, and the enchantment effects of the wolf's main-hand
 * item. A static flag turns nested calls into no-ops while the damage loop runs, then a sweep
 * particle and sound are played on the server.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

/**
 * 统一的扫荡攻击触发器。
 *
 * 扫荡范围安全：狼自身和主目标不会被扫荡命中。
 */
public final class WolfSweepHandler {

    private WolfSweepHandler() {}

    /**
     * 重入保护：扫荡中造成的伤害可能再次触发扫荡，标志置位期间直接返回。
     */
    private static boolean sweeping = false;

    /**
     * 驯化狼对主目标周围的实体进行扫荡攻击；拥有进化技能书时扩大范围。
     * @param wolf    攻击发起的狼
     * @param primary 主目标（不会被扫荡再次命中）
     */
    public static void performSweep(Wolf wolf, LivingEntity primary) {
        if (sweeping) return;                  // 防递归
        if (wolf.level().isClientSide || !wolf.isTame() || !primary.isAlive()
            || wolf.isAlliedTo(primary)) return;

        AccessoryConfig cfg = AccessoryConfig.get();
        boolean evolved = WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.EVOLUTION.get());
        double sweepRange = cfg.wolf_base.sweep_range
            + (evolved ? cfg.evolution.sweep_range_extra : 0.0);
        // Example: attack damage 6 with sweep_damage_ratio 0.5 gives 6 × 0.5 + 1 = 4 damage per
        // victim before enchantments.
        float sweepDamage = (float) (
            wolf.getAttributeValue(Attributes.ATTACK_DAMAGE)
            * cfg.wolf_base.sweep_damage_ratio + 1.0);

        List<LivingEntity> victims = wolf.level().getEntitiesOfClass(
            LivingEntity.class,
            primary.getBoundingBox().inflate(sweepRange, 0.25, sweepRange),
            e -> e.isAlive() && e != wolf && e != primary && !wolf.isAlliedTo(e));

        ItemStack weapon = wolf.getMainHandItem();
        DamageSource sweepSource = wolf.damageSources().mobAttack(wolf);
        ServerLevel serverLevel = wolf.level() instanceof ServerLevel sl ? sl : null;

        sweeping = true;    // 门闩打开
        try {
            for (LivingEntity victim : victims) {
                float damage = sweepDamage;
                // 应用武器附魔的伤害加成（锋利等）
                if (serverLevel != null && !weapon.isEmpty()) {
                    damage = EnchantmentHelper.modifyDamage(
                        serverLevel, weapon, victim, sweepSource, damage);
                }
                // The sine and negative cosine of the wolf's yaw push each victim along the
                // direction the wolf is facing.
                victim.knockback(AccessoryConfig.get().wolf_base.sweep_knockback,
                    Math.sin(wolf.getYRot() * (Math.PI / 180.0)),
                    -Math.cos(wolf.getYRot() * (Math.PI / 180.0)));
                victim.hurt(sweepSource, damage);
                // 应用武器附魔的攻击后效果
                if (serverLevel != null && !weapon.isEmpty()) {
                    EnchantmentHelper.doPostAttackEffects(
                        serverLevel, victim, sweepSource);
                }
            }
        } finally {
            // Resetting in finally keeps a thrown exception from leaving the flag set, which would
            // silently stop every later sweep.
            sweeping = false;
        }

        if (wolf.level() instanceof ServerLevel level) {
            double rad = Math.toRadians(wolf.getYRot());
            // Places the particle one block ahead of the wolf along its facing, at half the wolf's
            // height.
            double px = wolf.getX() - Math.sin(rad);
            double pz = wolf.getZ() + Math.cos(rad);
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, px,
                wolf.getY() + wolf.getBbHeight() * 0.5, pz, 1, 0.0, 0.0, 0.0, 0.0);
            level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 0.8f, 1.0f);
        }
    }
}
