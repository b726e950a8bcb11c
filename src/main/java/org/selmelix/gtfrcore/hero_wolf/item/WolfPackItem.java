/*
 * Summons a group of clones around the wolf and sets each one on the wolf's target. findTarget
 * searches a fixed 24-block range, then wolf_pack.clone_count wolves are spawned on a 1.5-block
 * circle. Each is tagged with ShadowCloneItem's persistent keys, named and given the target. Their
 * lifetime is a fixed 200 ticks rather than a config value. One sound plays at the end.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 狼族聚力 (WOLF_PACK) — 装备形态
 * ─────────────────────────────────
 * 在狼周围召出若干限时分身，并让它们攻击狼当前的目标。
 */
public class WolfPackItem extends WolfSkillTrinketItem {

    public WolfPackItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().wolf_pack.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.wolf_pack.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        // Unlike the other targeted skills, this range is not read from the config.
        LivingEntity target = findTarget(level, wolf, 24.0);
        if (target == null) return false;

        // 召出分身
        for (int i = 0; i < AccessoryConfig.get().wolf_pack.clone_count; i++) {
            var clone = EntityType.WOLF.create(level);
            // A failed create is skipped rather than aborting the loop, so fewer clones than
            // clone_count may appear while the cast still reports success.
            if (clone == null) continue;
            // Example: an angle of π/2 places the clone at (x, y, z + 1.5). Each clone draws its
            // own random angle, so clones can overlap.
            double angle = wolf.getRandom().nextDouble() * Math.PI * 2;
            clone.moveTo(wolf.getX() + Math.cos(angle) * 1.5,
                    wolf.getY(),
                    wolf.getZ() + Math.sin(angle) * 1.5,
                    wolf.getYRot(), 0);
            clone.getPersistentData().putBoolean(ShadowCloneItem.CLONE_TAG, true);
            clone.getPersistentData().putLong(ShadowCloneItem.CLONE_UNTIL_TAG,
                    level.getGameTime() + 200L);
            clone.setCustomName(Component.literal("幻影狼"));
            clone.setCustomNameVisible(true);
            level.addFreshEntity(clone);
            // Every clone is handed the same target found above.
            clone.setTarget(target);
            level.sendParticles(
                    ParticleTypes.LARGE_SMOKE,
                    clone.getX(), clone.getY() + 0.5, clone.getZ(),
                    16, 0.3, 0.4, 0.3, 0.01);
        }

        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.WOLF_AMBIENT, SoundSource.NEUTRAL, 1.5f, 0.6f);
        return true;
    }
}
