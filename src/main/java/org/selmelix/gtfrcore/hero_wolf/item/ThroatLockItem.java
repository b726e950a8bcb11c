/*
 * Active skill that pounces on a target within 16 blocks and hits it with a normal mob attack
 * scaled from the wolf's attack. It then pins the target in place for three seconds. The leap, the
 * hit and the pin all happen in this one call, in that order, before the wolf is pointed at the
 * target.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 锁喉 (THROAT_LOCK) — 装备形态
 * ──────────────────────────────────
 * 扑击压制：扑向目标，造成攻击力倍率伤害，并将其按在原地。
 */
public class ThroatLockItem extends WolfSkillTrinketItem {

    /** 扑击索敌范围（格），固定值，不读配置。 */
    private static final double RANGE = 16.0;
    /** 压制时长：60 刻 = 3 秒。 */
    private static final int PIN_TICKS = 60;

    public ThroatLockItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().throat_lock.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.throat_lock.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        LivingEntity target = findTarget(level, wolf, RANGE);
        if (target == null) return false;

        // 扑击：跃向目标
        Vec3 dir = target.position().subtract(wolf.position()).normalize();
        // Only the horizontal parts of the unit direction are used; the fixed upward speed of 0.4
        // gives a hop whatever the height difference.
        wolf.setDeltaMovement(dir.x * 1.0, 0.4, dir.z * 1.0);
        // Setting hurtMarked flags the velocity change for syncing to clients, in the same way
        // Minecraft handles knockback.
        wolf.hurtMarked = true;

        // A normal mob-attack hit, so armor still reduces it (unlike soul_devour's true damage).
        float damage = (float) (wolf.getAttributeValue(Attributes.ATTACK_DAMAGE) * AccessoryConfig.get().throat_lock.damage_mult);
        // Clearing the invulnerability timer lets this hit land even if the target was just hurt.
        target.invulnerableTime = 0;
        target.hurt(level.damageSources().mobAttack(wolf), damage);

        // 压制：清空速度，Slowness X 使其原地动弹不得
        target.setDeltaMovement(0, 0, 0);
        target.hurtMarked = true;
        // Amplifier 9 is Slowness level X, and it lasts PIN_TICKS.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, PIN_TICKS, 9));
        // The wolf keeps attacking the pinned target afterwards.
        wolf.setTarget(target);

        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.WOLF_GROWL, SoundSource.HOSTILE, 1.2f, 0.8f);
        level.sendParticles(ParticleTypes.CRIT,
                target.getX(), target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                16, 0.3, 0.3, 0.3, 0.1);
        return true;
    }
}
