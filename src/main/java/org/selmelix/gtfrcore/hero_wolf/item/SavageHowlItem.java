/*
 * Wolf skill that picks visible hostile mobs around the wolf, plays a growl and a roar, and draws
 * four rings of sonic boom particles. It then applies damage to each target through dealTrueDamage
 * and knocks it away. The radius and damage multiplier come from the config, and the cast fails
 * when no target qualifies.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** 狂吼：对视线内的周围敌人造成真实伤害并震退。 */
public class SavageHowlItem extends WolfSkillTrinketItem {

    public SavageHowlItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() { return AccessoryConfig.get().savage_howl.cooldown_ticks; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.savage_howl.desc").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        double radius = AccessoryConfig.get().savage_howl.radius;
        AABB area = wolf.getBoundingBox().inflate(radius);
        // The box query is a first pass; candidates are then filtered by boxDistanceSqr against
        // radius squared and by the wolf's line of sight. The owner is excluded explicitly.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e.isAlive() && e instanceof Enemy && e != wolf.getOwner()
                        && boxDistanceSqr(wolf, e) <= radius * radius
                        && wolf.getSensing().hasLineOfSight(e));
        if (targets.isEmpty()) {
            return false;
        }
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(), SoundEvents.WOLF_GROWL, SoundSource.HOSTILE, 2.0F, 0.6F);
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5F, 1.0F);
        // 环形尖啸波
        Vec3 center = wolf.position().add(0, wolf.getBbHeight() * 0.6, 0);
        // Ring n sits at n quarters of the radius and has 8n particles. Radius 8 gives rings at 2,
        // 4, 6 and 8 blocks with 8, 16, 24 and 32 particles, 80 in total.
        for (int ring = 1; ring <= 4; ring++) {
            double r = ring * radius / 4;
            int count = ring * 8;
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                level.sendParticles(ParticleTypes.SONIC_BOOM,
                        center.x + r * Math.cos(angle), center.y, center.z + r * Math.sin(angle),
                        1, 0, 0, 0, 0);
            }
        }
        double attackDamage = wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float damage = (float) (attackDamage * AccessoryConfig.get().savage_howl.damage_mult);
        for (LivingEntity target : targets) {
            dealTrueDamage(level, wolf, target, damage);
            // Knockback is scaled by one minus knockback resistance. Resistance 0.4 gives a
            // horizontal push of 1.2 and a lift of 0.24, and full resistance cancels the push.
            double resist = 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
            Vec3 dir = target.position().subtract(wolf.position()).normalize();
            // push adds to the target's current velocity rather than replacing it.
            target.push(dir.x * 2.0 * resist, 0.4 * resist, dir.z * 2.0 * resist);
        }
        return true;
    }
}
