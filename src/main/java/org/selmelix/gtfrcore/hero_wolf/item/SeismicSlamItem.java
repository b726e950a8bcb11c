/*
 * Wolf skill that finds a target within 16 blocks through the parent's findTarget and launches the
 * wolf toward it. In the same call it strikes every hostile mob within 5 blocks of the target with
 * mob-attack damage, a lift and heavy slowness, then plays an explosion sound and particles at the
 * target. The cast fails when no target is found.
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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** 震袭：跃向目标，震击其周围敌人并附带击飞与缓慢。 */
public class SeismicSlamItem extends WolfSkillTrinketItem {

    public SeismicSlamItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() { return AccessoryConfig.get().seismic_slam.cooldown_ticks; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.seismic_slam.desc").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        LivingEntity target = findTarget(level, wolf, 16.0);
        if (target == null) {
            return false;
        }
        // 跃向目标
        Vec3 dir = target.position().subtract(wolf.position()).normalize();
        // Sets the velocity rather than adding to it: 1.2 horizontally along the direction and a
        // fixed 0.55 upward. hurtMarked sends the new velocity to clients.
        wolf.setDeltaMovement(dir.x * 1.2, 0.55, dir.z * 1.2);
        wolf.hurtMarked = true;
        // The damage lands during the cast, not when the wolf lands. For example, attack damage 6
        // with damage_mult 1.5 gives 9 to each mob hit.
        float damage = (float) (wolf.getAttributeValue(Attributes.ATTACK_DAMAGE) * AccessoryConfig.get().seismic_slam.damage_mult);
        // 震击圈：目标点周围敌人
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(5.0),
                entity -> entity.isAlive() && entity instanceof Enemy && entity != wolf.getOwner())) {
            // Clearing invulnerableTime lets this hit land even inside the mob's recent-damage
            // immunity window. This skill uses a plain mob-attack damage source rather than
            // dealTrueDamage.
            e.invulnerableTime = 0;
            e.hurt(level.damageSources().mobAttack(wolf), damage);
            e.push(0, 0.6, 0);
            e.hurtMarked = true;
            // 40 ticks is 2 seconds and amplifier 6 is Slowness VII.
            e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 6));
        }
        level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.NEUTRAL, 1.2F, 0.7F);
        level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY() + 0.3, target.getZ(), 4, 1.5, 0.3, 1.5, 0);
        level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + 0.5, target.getZ(), 30, 2.0, 0.5, 2.0, 0.1);
        return true;
    }
}
