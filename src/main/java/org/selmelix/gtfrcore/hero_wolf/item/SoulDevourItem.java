/*
 * Active skill that executes a weakened hostile mob. It picks the closest enemy in sight whose
 * health is at or below a configured fraction of its maximum, then deals damage scaled from the
 * wolf's attack. The threshold, multiplier and cooldown are read from AccessoryConfig on each
 * cast, and the method returns false when no enemy qualifies.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 噬魂 (SOUL_DEVOUR) — 装备形态
 * ──────────────────────────────────
 * 处决残血目标：对生命值不高于阈值的敌人造成攻击力倍率的真实伤害。
 */
public class SoulDevourItem extends WolfSkillTrinketItem {

    /** 处决索敌范围（格），固定值，不读配置。 */
    private static final double RANGE = 16.0;

    public SoulDevourItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().soul_devour.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.soul_devour.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        float threshold = AccessoryConfig.get().soul_devour.execute_threshold;
        // 视线内最近的残血敌对；没有则不施放
        LivingEntity target = null;
        double minDist = RANGE * RANGE;
        // Example: with a threshold of 0.25, a zombie at 5 of 20 health qualifies and one at 6
        // does not. The wolf's owner is never picked, even if it counts as an enemy.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, wolf.getBoundingBox().inflate(RANGE),
                e -> e.isAlive()
                        && e instanceof Enemy
                        && e != wolf.getOwner()
                        && e.getHealth() <= e.getMaxHealth() * threshold
                        && wolf.getSensing().hasLineOfSight(e))) {
            // minDist starts at 16 squared, so a candidate whose boxDistanceSqr exceeds 256 is
            // skipped even when it lies inside the inflated box. With equal distances the later
            // candidate wins, because the test is <=.
            double d = boxDistanceSqr(wolf, e);
            if (d <= minDist) { minDist = d; target = e; }
        }
        if (target == null) return false;

        double atk = wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Example: an attack of 4 with a damage_mult of 3.0 gives 12 damage.
        dealTrueDamage(level, wolf, target, (float) (atk * AccessoryConfig.get().soul_devour.damage_mult));

        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 1.0f, 0.8f);
        level.sendParticles(ParticleTypes.SOUL,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                20, 0.3, 0.4, 0.3, 0.05);
        return true;
    }
}
