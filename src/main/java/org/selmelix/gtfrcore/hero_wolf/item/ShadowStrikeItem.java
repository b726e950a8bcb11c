/*
 * Teleports the wolf behind its target and hits it. findTarget picks a target within
 * shadow_strike.range, and the wolf is moved 1.5 blocks against the target's horizontal look
 * direction and turned to the target's yaw. Damage equal to its attack attribute times damage_mult
 * then goes through dealTrueDamage. Particles mark both the departure and the landing point, and
 * the struck entity becomes the wolf's target.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 追踪残影 (SHADOW_STRIKE) — 装备形态
 * ──────────────────────────────────────
 * 沿目标视线的反方向瞬移到目标身后，并造成真实伤害。
 */
public class ShadowStrikeItem extends WolfSkillTrinketItem {

    public ShadowStrikeItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().shadow_strike.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.shadow_strike.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        LivingEntity target = findTarget(level, wolf, AccessoryConfig.get().shadow_strike.range);
        // Nothing is moved or played before this check, so a cast with no target leaves no
        // effects.
        if (target == null) return false;

        // 出发点特效
        spawnTeleportParticles(level, wolf.position().add(0, wolf.getBbHeight() / 2.0, 0));

        // 目标身后 1.5 格
        // Only the horizontal look counts, so a target looking up does not send the wolf into the ground.
        Vec3 lookDir = target.getLookAngle().multiply(1, 0, 1).normalize();
        // Example: a target at (10, 64, 10) facing +X gives lookDir (1, 0, 0) and behind (8.5, 64,
        // 10); Y stays at the target's feet.
        Vec3 behind = target.position().subtract(lookDir.scale(1.5));
        wolf.teleportTo(behind.x, behind.y, behind.z);
        // Taking the target's yaw makes the wolf face the same way as the target, toward its back.
        wolf.setYRot(target.getYRot());

        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 0.8f);

        // 落点特效
        spawnTeleportParticles(level, wolf.position().add(0, wolf.getBbHeight() / 2.0, 0));

        double atk = wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Example: attack 4.0 with damage_mult 2.5 requests 10.0 damage.
        dealTrueDamage(level, wolf, target, (float) (atk * AccessoryConfig.get().shadow_strike.damage_mult));
        wolf.setTarget(target);
        return true;
    }

    /**
     * Both bursts are centred on pos, which each caller sets half the wolf's height above its
     * feet.
     */
    private static void spawnTeleportParticles(ServerLevel level, Vec3 pos) {
        level.sendParticles(ParticleTypes.PORTAL,
                pos.x, pos.y, pos.z, 32, 0.4, 0.6, 0.4, 0.05);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                pos.x, pos.y, pos.z, 16, 0.3, 0.5, 0.3, 0.02);
    }
}
