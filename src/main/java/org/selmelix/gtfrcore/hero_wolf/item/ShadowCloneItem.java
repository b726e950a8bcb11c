/*
 * Casts a decoy. It spawns a plain wolf at the caster's position and facing, tags the wolf's
 * persistent data as a clone with an expiry game time, and names it. It then points each living
 * hostile mob near the caster at the clone. Cooldown, lifetime and taunt radius come from the
 * shadow_clone section of AccessoryConfig. Unlike the targeted skills it needs no target, so it
 * fails only when the wolf entity cannot be created.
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 影子分身 (SHADOW_CLONE) — 装备形态
 * ─────────────────────────────────────────────────────
 * 在狼所在位置召出一只限时存在的分身，并让附近敌对生物以分身为目标。
 */
public class ShadowCloneItem extends WolfSkillTrinketItem {

    /**
     * These persistent-data keys are also written by WolfPackItem. The first marks a wolf as a
     * clone. The second holds the absolute game time at which its lifetime ends, not a remaining
     * count.
     */
    public static final String CLONE_TAG = "hero_wolf_shadow_clone";
    public static final String CLONE_UNTIL_TAG = "hero_wolf_clone_until";

    public ShadowCloneItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getCooldownTicks() {
        return AccessoryConfig.get().shadow_clone.cooldown_ticks;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.shadow_clone.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        var clone = EntityType.WOLF.create(level);
        if (clone == null) return false;

        // Copies the caster's position and yaw; pitch is always 0.
        clone.moveTo(wolf.getX(), wolf.getY(), wolf.getZ(), wolf.getYRot(), 0);
        clone.getPersistentData().putBoolean(CLONE_TAG, true);
        // Example: a cast at game time 1000 with duration_ticks 300 stores 1300.
        clone.getPersistentData().putLong(CLONE_UNTIL_TAG,
                level.getGameTime() + AccessoryConfig.get().shadow_clone.duration_ticks);
        clone.setCustomName(Component.literal("幻影"));
        clone.setCustomNameVisible(true);
        level.addFreshEntity(clone);

        // 嘲讽：让附近敌对生物以分身为目标
        var nearby = level.getEntitiesOfClass(Mob.class,
                wolf.getBoundingBox().inflate(AccessoryConfig.get().shadow_clone.taunt_radius),
                m -> m.isAlive() && m instanceof Enemy);
        // The search box is the caster's bounding box grown by taunt_radius on every side, so it
        // is a cube, not a sphere. Only entities implementing Enemy are retargeted, so neutral
        // mobs keep their targets.
        for (Mob m : nearby) {
            m.setTarget(clone);
        }

        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.NEUTRAL, 1.0f, 1.2f);
        level.sendParticles(
                ParticleTypes.LARGE_SMOKE,
                clone.getX(), clone.getY() + 0.5, clone.getZ(),
                20, 0.3, 0.5, 0.3, 0.01);
        // Returns true whenever the clone was created, even if no mob was in range to taunt.
        return true;
    }
}
