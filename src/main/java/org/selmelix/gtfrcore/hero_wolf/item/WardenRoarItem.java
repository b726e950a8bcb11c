/*
 * Fires a sonic blast at one target. findTarget looks within warden_roar.range and a boom sound
 * plays. SONIC_BOOM particles are laid along the line from the wolf's upper body to the target's
 * centre. dealTrueDamage then applies attack times damage_mult, and the target is pushed away
 * along that line. Returns false with no effects when there is no target.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 幽匿北落 (WARDEN_ROAR) — 装备形态
 * ───────────────────────────────────
 * 向单体敌对目标发出音波，造成真实伤害与击退。
 */
public class WardenRoarItem extends WolfSkillTrinketItem {

    public WardenRoarItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().warden_roar.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.warden_roar.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        LivingEntity target = findTarget(level, wolf, AccessoryConfig.get().warden_roar.range);
        if (target == null) return false;

        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 3.0f, 1.0f);

        // The beam starts at 70% of the wolf's height rather than at ground level.
        Vec3 start = wolf.position().add(0, wolf.getBbHeight() * 0.7, 0);
        Vec3 end = target.getBoundingBox().getCenter();
        Vec3 direction = end.subtract(start);
        Vec3 unit = direction.normalize();
        int dist = Mth.floor(direction.length());
        // Draws one particle per whole block, skipping the start point and the last partial block.
        // A 5.7-block gap floors to 5 and draws at 1, 2, 3 and 4 blocks; a gap under 2 blocks
        // draws nothing.
        for (int i = 1; i < dist; i++) {
            Vec3 p = start.add(unit.scale(i));
            level.sendParticles(ParticleTypes.SONIC_BOOM, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }

        // 对目标造成真实大额伤害 + 强力击退
        double atk = wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
        dealTrueDamage(level, wolf, target, (float) (atk * AccessoryConfig.get().warden_roar.damage_mult));
        // Scales the push by one minus knockback resistance. Resistance 0 gives 2.5 horizontally
        // along the beam and 0.5 upward, 0.6 cuts both to 40%, and 1 cancels the push.
        double knockResistance = 1.0 - target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        // The horizontal part follows the beam's unit direction, so the target is driven straight
        // away from the wolf; the lift ignores the beam's slope.
        target.push(unit.x * 2.5 * knockResistance, 0.5 * knockResistance, unit.z * 2.5 * knockResistance);
        return true;
    }
}
