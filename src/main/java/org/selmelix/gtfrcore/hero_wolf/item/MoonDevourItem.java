/*
 * Wolf skill that pulls every hostile mob in an 8-block box around the wolf toward it and applies
 * the same damage to each through the parent's dealTrueDamage, then plays a sound and soul
 * particles. It returns false when nothing qualifies.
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
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** 月噬：牵引周围敌人至身前，并造成真实伤害。 */
public class MoonDevourItem extends WolfSkillTrinketItem {

    public MoonDevourItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() { return AccessoryConfig.get().moon_devour.cooldown_ticks; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.moon_devour.desc").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        // inflate grows the box by 8 blocks on every side, so its corners reach farther than 8
        // blocks. Enemy mobs allied to the wolf are left out.
        List<LivingEntity> victims = level.getEntitiesOfClass(LivingEntity.class,
                wolf.getBoundingBox().inflate(8.0),
                e -> e.isAlive() && e instanceof Enemy && !wolf.isAlliedTo(e));
        if (victims.isEmpty()) {
            return false;
        }
        // Computed once for all victims; for example, attack damage 6 with damage_mult 2.0 deals
        // 12 to each.
        float damage = (float) (wolf.getAttributeValue(Attributes.ATTACK_DAMAGE) * AccessoryConfig.get().moon_devour.damage_mult);
        for (LivingEntity victim : victims) {
            // Unit vector toward the wolf, scaled to a horizontal speed of 1.6 with a fixed
            // vertical 0.35. It replaces the victim's velocity rather than adding to it.
            Vec3 pull = wolf.position().subtract(victim.position()).normalize().scale(1.6);
            victim.setDeltaMovement(pull.x, 0.35, pull.z);
            // Flags the victim so that its new velocity is sent to clients.
            victim.hurtMarked = true;
            dealTrueDamage(level, wolf, victim, damage);
        }
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(), SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 1.5F, 0.6F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, wolf.getX(), wolf.getY() + wolf.getBbHeight() * 0.5,
                wolf.getZ(), 40, 1.2, 0.8, 1.2, 0.03);
        return true;
    }
}
