/*
 * Server-side listeners for three wolf skill books. Every player hit is recorded in OWNER_STRIKES;
 * when the wolf then deals damage, the pre-damage handler reads that record to build combo stacks
 * kept in the wolf's persistent data, and it also applies the blood-hunt bonus against low-health
 * targets. The post-damage handler builds frost stacks in the target's persistent data and freezes
 * it at the configured count. A wolf tick that runs once per second makes weak nearby enemies glow
 * and adds or removes a speed modifier depending on whether the current target is weak.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

/**
 * 进阶技能狼主动事件（寒霜之牙 / 残影连斩 / 嗜血狩猎）+ 寒霜触发 + 血猎 AOE 辅助 buff。
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class AdvancedSkillHandler {

    private AdvancedSkillHandler() {}

    /**
     * A fixed id lets the tick handler update or remove the same modifier instead of stacking new
     * ones.
     */
    private static final ResourceLocation BLOOD_SPEED_MOD =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "blood_hunt_speed");

    // ---------- 残影连斩：主人攻击后短时对同目标加成 ----------
    private record OwnerStrike(UUID targetId, long time) {}

    /**
     * One entry per player UUID, replaced on each hit, so only the player's latest target and hit
     * time count for the combo.
     */
    private static final Map<UUID, OwnerStrike> OWNER_STRIKES = new ConcurrentHashMap<>();

    /**
     * These three keys hold combo state in the wolf's persistent data: the last combo target's
     * UUID string, the stack count and the game time of the last combo hit.
     */
    private static final String COMBO_TARGET = "hero_wolf_combo_target";

    private static final String COMBO_COUNT = "hero_wolf_combo_count";

    private static final String COMBO_LAST = "hero_wolf_combo_last";

    @SubscribeEvent
    public static void onOwnerAttack(LivingDamageEvent.Post event) {
        // Any player damaging anything is recorded, whether or not they own a wolf; the Post event
        // means the damage actually landed.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (player.level().isClientSide) return;
        OWNER_STRIKES.put(player.getUUID(),
                new OwnerStrike(event.getEntity().getUUID(), player.level().getGameTime()));
    }

    // ---------- 狼输出 pre：嗜血（残血加成）+ 残影连斩（叠层加成） ----------

    @SubscribeEvent
    public static void onWolfAttackPre(LivingDamageEvent.Pre event) {
        if (!(event.getSource().getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        LivingEntity target = event.getEntity();
        var bhCfg = AccessoryConfig.get().blood_hunt;

        // 嗜血狩猎：目标低血量时增伤
        if (target.getHealth() < target.getMaxHealth() * bhCfg.hp_threshold
                && WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.BLOOD_HUNT.get())) {
            // The threshold is a fraction of max health, e.g. 0.3 on a 20-health mob boosts hits
            // while it is below 6.
            event.setNewDamage(event.getNewDamage() * bhCfg.damage_mult);
        }

        // 残影连斩：主人短时对同目标打过 → 本次叠加
        if (WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.VENGEFUL_COMBO.get())
                && wolf.getOwner() instanceof Player owner) {
            var vcCfg = AccessoryConfig.get().vengeful_combo;
            OwnerStrike strike = OWNER_STRIKES.get(owner.getUUID());
            long now = wolf.level().getGameTime();
            // The owner must have hit this same target within window_ticks, e.g. window 60, owner
            // hit at tick 100, wolf hit at tick 150 qualifies.
            if (strike != null && strike.targetId().equals(target.getUUID())
                    && now - strike.time() <= vcCfg.window_ticks) {
                CompoundTag data = wolf.getPersistentData();
                // Stacks grow only if the previous combo hit was on the same target and within the
                // window; a new target or a long gap restarts at 1.
                int count = data.getString(COMBO_TARGET).equals(target.getUUID().toString())
                        && now - data.getLong(COMBO_LAST) <= vcCfg.window_ticks
                        ? data.getInt(COMBO_COUNT) + 1 : 1;
                // Stacks cap at max_stacks but the last-hit time still refreshes, so a steady
                // combo stays at the cap.
                count = Math.min(count, vcCfg.max_stacks);
                data.putString(COMBO_TARGET, target.getUUID().toString());
                data.putInt(COMBO_COUNT, count);
                data.putLong(COMBO_LAST, now);
                // e.g. bonus_per_stack 0.1 with 3 stacks multiplies by 1.3; this runs after the
                // blood-hunt step, so both bonuses multiply together.
                event.setNewDamage(event.getNewDamage() * (1f + vcCfg.bonus_per_stack * count));
                // Particles appear from the second stack on, one particle per stack.
                if (count >= 2 && wolf.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                            target.getX(), target.getY() + target.getBbHeight() + 0.3, target.getZ(),
                            count, 0.2, 0.2, 0.2, 0.0);
                }
            }
        }
    }

    // ---------- 狼输出 post：寒霜之牙叠层 ----------

    @SubscribeEvent
    public static void onWolfAttackPost(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel sl)) return;
        LivingEntity target = event.getEntity();
        // Dead targets get no stacks or effects.
        if (!target.isAlive()) return;
        if (!WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.FROST_FANG.get())) return;

        // Stacks live on the target, so hits from several Frost Fang wolves add to the same count.
        CompoundTag data = target.getPersistentData();
        long now = sl.getGameTime();
        var ffCfg = AccessoryConfig.get().frost_fang;
        // e.g. window 100, last frost hit at tick 0: a hit at 80 becomes stack 2, a hit at 150
        // starts over at 1.
        int stacks = now - data.getLong(FROST_LAST) <= ffCfg.stack_window_ticks
                ? data.getInt(FROST_STACKS) + 1 : 1;
        data.putInt(FROST_STACKS, stacks);
        data.putLong(FROST_LAST, now);

        // Amplifier 1 is Slowness II.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ffCfg.slow_duration_ticks, 1));
        // Frozen ticks become 80 plus 20 per stack, e.g. 120 at two stacks; Math.max never
        // shortens a longer freeze.
        target.setTicksFrozen(Math.max(target.getTicksFrozen(), 80 + stacks * 20));

        // Resetting to 0 makes the next hit within the window start a fresh cycle at stack 1.
        if (stacks >= ffCfg.stacks_to_freeze) {
            data.putInt(FROST_STACKS, 0);
            // Amplifier 9 is Slowness X, which all but stops the target for freeze_duration_ticks.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ffCfg.freeze_duration_ticks, 9));
            target.setTicksFrozen(Math.max(target.getTicksFrozen(), 240));
            sl.sendParticles(ParticleTypes.SNOWFLAKE,
                    target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                    30, 0.4, 0.5, 0.4, 0.05);
            sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.PLAYER_HURT_FREEZE, SoundSource.NEUTRAL, 1f, 0.8f);
        } else {
            sl.sendParticles(ParticleTypes.SNOWFLAKE,
                    target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                    8, 0.3, 0.4, 0.3, 0.02);
        }
    }

    /**
     * Keys in the target's persistent data; the counter read by the post-damage handler above.
     */
    private static final String FROST_STACKS = "hero_wolf_frost_stacks";

    private static final String FROST_LAST = "hero_wolf_frost_last";

    // ---------- 嗜血狩猎 AOE：给附近残血敌对发光 + 追击残血目标时加移速 ----------

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel sl)) return;
        // Runs once every 20 ticks, staggered per wolf because it uses each wolf's own tickCount.
        if (wolf.tickCount % 20 != 0) return;

        boolean hasBook = WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.BLOOD_HUNT.get());
        AttributeInstance speed = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
        if (!hasBook) {
            // Dropping the modifier when the book is gone keeps an unequipped wolf from keeping
            // the speed bonus.
            if (speed != null) speed.removeModifier(BLOOD_SPEED_MOD);
            return;
        }

        var bhCfg = AccessoryConfig.get().blood_hunt;
        // Only living Enemy mobs below the health threshold inside mark_radius of the wolf are
        // marked; the owner is excluded.
        List<LivingEntity> weak = sl.getEntitiesOfClass(LivingEntity.class,
                wolf.getBoundingBox().inflate(bhCfg.mark_radius),
                e -> e.isAlive() && e instanceof Enemy && e != wolf.getOwner()
                        && e.getHealth() < e.getMaxHealth() * bhCfg.hp_threshold);
        for (LivingEntity e : weak) {
            // Lasting 40 ticks, longer than the 20-tick scan, the glow stays unbroken while a mob
            // remains weak; particles and icon are hidden.
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false));
        }
        boolean huntingWeak = wolf.getTarget() != null && wolf.getTarget().isAlive()
                && wolf.getTarget().getHealth() < wolf.getTarget().getMaxHealth() * bhCfg.hp_threshold;
        if (speed != null) {
            if (huntingWeak) {
                // ADD_MULTIPLIED_TOTAL multiplies final speed by (1 + speed_bonus), e.g. 0.2 gives
                // 20% faster; the same id replaces the earlier modifier.
                speed.addOrUpdateTransientModifier(new AttributeModifier(
                        BLOOD_SPEED_MOD, bhCfg.speed_bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            } else {
                speed.removeModifier(BLOOD_SPEED_MOD);
            }
        }
    }
}
