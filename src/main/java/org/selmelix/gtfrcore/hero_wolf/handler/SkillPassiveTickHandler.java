/*
 * Drives passive wolf skills from the server-side entity tick. Any wolf carrying an expired
 * shadow-clone deadline is removed with smoke and sound. On every fifth tick, tamed wolves run
 * gale-assault charging, and stone hide and guardian barrier then act on ticks divisible by 10.
 * Timers and cooldowns are game-time values in the wolf's persistent data. The primed flag set
 * here is consumed by SkillCombatHandler, which calls removeGaleSpeed when it spends the flag.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.ShadowCloneItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

@EventBusSubscriber(modid = "hero_wolf")
public final class SkillPassiveTickHandler {

    private SkillPassiveTickHandler() {
    }

    /**
     * A fixed modifier id means re-priming updates one modifier instead of stacking, and
     * removeGaleSpeed can find it by the same key.
     */
    private static final ResourceLocation GALE_SPEED_MOD =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "gale_assault_speed");

    // 状态键
    private static final String GALE_LAST_COMBAT = "hero_wolf_gale_last_combat";
    /**
     * Both keys hold absolute game ticks before which the skill stays idle; an absent key reads as
     * 0.
     */
    private static final String STONE_HIDE_CD = "hero_wolf_stone_hide_cd";
    private static final String BARRIER_CD = "hero_wolf_barrier_cd";

    // ==================== 被动 tick ====================

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf) || wolf.level().isClientSide) return;
        CompoundTag data = wolf.getPersistentData();

        // 幻影残影：到期淡出（所有幻影狼）
        long now = wolf.level().getGameTime();
        // Checked before the tame test, so clones expire whether tame or not; the contains guard
        // matters because a missing key would read as 0 and expire every wolf.
        if (data.contains(ShadowCloneItem.CLONE_UNTIL_TAG) && now >= data.getLong(ShadowCloneItem.CLONE_UNTIL_TAG)) {
            if (wolf.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.LARGE_SMOKE, wolf.getX(), wolf.getY() + 0.5, wolf.getZ(),
                        16, 0.3, 0.4, 0.3, 0.02);
                sl.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                        SoundEvents.ILLUSIONER_MIRROR_MOVE, SoundSource.NEUTRAL, 0.8F, 1.2F);
            }
            // discard() 跳过死亡流程
            wolf.discard();
            // Returning stops the skill updates from running on a removed entity.
            return;
        }

        // Skills run only when tickCount is a multiple of 5. The 10-tick checks in stone hide and
        // barrier therefore pass on every second run.
        if (!wolf.isTame() || wolf.tickCount % 5 != 0) return;

        tickGaleAssault(wolf, data, now);
        tickStoneHide(wolf, data, now);
        tickGuardianBarrier(wolf, data, now);
    }

    // ==================== 疾风突袭：脱战 N tick 后挂「下一击」加成 ====================

    private static void tickGaleAssault(Wolf wolf, CompoundTag data, long now) {
        // Losing the gale book wipes the primed flag, the combat timestamp and the speed bonus, so
        // nothing carries over if the book comes back.
        if (!WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.GALE_ASSAULT.get())) {
            data.remove(SkillCombatHandler.GALE_PRIMED);
            data.remove(GALE_LAST_COMBAT);
            removeGaleSpeed(wolf);
            return;
        }
        // 在战：刷新 combat 时间戳
        if (wolf.getTarget() != null) {
            // While the wolf has a target, the timestamp keeps moving, so charging counts from the
            // last check that saw a target.
            data.putLong(GALE_LAST_COMBAT, now);
            return;
        }
        // 坐下时不充能
        if (wolf.isOrderedToSit()) return;

        // 已 primed：保持加速等待首击（由 SkillCombatHandler.onWolfAttackPre 消耗）
        // A primed wolf that lost its transient speed (saved and loaded again) goes on below to get it back.
        AttributeInstance speed = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
        if (data.getBoolean(SkillCombatHandler.GALE_PRIMED) && (speed == null || speed.hasModifier(GALE_SPEED_MOD))) return;
        // 脱战 N tick 后转为 primed 并加速
        if (now - data.getLong(GALE_LAST_COMBAT) >= AccessoryConfig.get().gale_assault.charge_ticks) {
            data.putBoolean(SkillCombatHandler.GALE_PRIMED, true);
            AttributeInstance attr = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
            if (attr != null) {
                // ADD_MULTIPLIED_TOTAL scales the final speed, so a speed_bonus of 0.3 gives about
                // 1.3 times normal speed; being transient, it is not saved with the wolf.
                attr.addOrUpdateTransientModifier(new AttributeModifier(GALE_SPEED_MOD,
                        AccessoryConfig.get().gale_assault.speed_bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
            if (wolf.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CLOUD, wolf.getX(), wolf.getY() + 0.3, wolf.getZ(),
                        10, 0.3, 0.2, 0.3, 0.02);
            }
        }
    }

    static void removeGaleSpeed(Wolf wolf) {
        AttributeInstance attr = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attr != null) attr.removeModifier(GALE_SPEED_MOD);
    }

    // ==================== 钢铁石肤 ====================

    private static void tickStoneHide(Wolf wolf, CompoundTag data, long now) {
        // Passes only on ticks divisible by 10.
        if (wolf.tickCount % 10 != 0) return;
        if (!WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.STONE_HIDE.get())) return;
        var shCfg = AccessoryConfig.get().stone_hide;
        // With 20 max health and hp_threshold 0.5, the skill triggers only below 10 health.
        if (wolf.getHealth() >= wolf.getMaxHealth() * shCfg.hp_threshold) return;
        if (now < data.getLong(STONE_HIDE_CD)) return;
        // Cooldown is written before the effect, so absorption is granted at most once per
        // cooldown_ticks.
        data.putLong(STONE_HIDE_CD, now + shCfg.cooldown_ticks);
        wolf.addEffect(new MobEffectInstance(MobEffects.ABSORPTION,
                shCfg.absorption_duration_ticks, shCfg.absorption_amplifier));
        if (wolf.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CRIT, wolf.getX(), wolf.getY() + 0.5, wolf.getZ(),
                    12, 0.4, 0.3, 0.4, 0.05);
            sl.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                    SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.NEUTRAL, 1.0F, 0.8F);
        }
    }

    // ==================== 守护结界 ====================

    private static void tickGuardianBarrier(Wolf wolf, CompoundTag data, long now) {
        if (wolf.tickCount % 10 != 0) return;
        if (!WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.GUARDIAN_BARRIER.get())) return;
        // 坐下时不释放
        if (wolf.isOrderedToSit()) return;
        if (now < data.getLong(BARRIER_CD)) return;
        if (!(wolf.getOwner() instanceof Player owner) || !owner.isAlive()) return;
        // The owner must be in the same level, because the teleport below uses the owner's
        // coordinates inside the wolf's level.
        if (owner.level() != wolf.level()) return;
        var gbCfg = AccessoryConfig.get().guardian_barrier;
        // The cooldown is set only after all conditions pass, so a healthy owner never uses up the
        // barrier.
        if (owner.getHealth() >= owner.getMaxHealth() * gbCfg.hp_threshold) return;
        data.putLong(BARRIER_CD, now + gbCfg.cooldown_ticks);

        wolf.teleportTo(owner.getX(), owner.getY(), owner.getZ());
        if (wolf.level() instanceof ServerLevel sl) {
            // 吸引仇恨：以主人为目标的怪物改为攻击狼
            for (Mob mob : sl.getEntitiesOfClass(Mob.class,
                    owner.getBoundingBox().inflate(gbCfg.taunt_radius),
                    m -> m.isAlive() && m.getTarget() == owner)) {
                // Only mobs inside taunt_radius of the owner that are currently targeting the
                // owner switch to the wolf.
                mob.setTarget(wolf);
            }
            sl.sendParticles(ParticleTypes.HAPPY_VILLAGER, wolf.getX(), wolf.getY() + 0.6, wolf.getZ(),
                    14, 0.5, 0.4, 0.5, 0.02);
            sl.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                    SoundEvents.WOLF_GROWL, SoundSource.NEUTRAL, 1.0F, 0.9F);
        }
    }
}
