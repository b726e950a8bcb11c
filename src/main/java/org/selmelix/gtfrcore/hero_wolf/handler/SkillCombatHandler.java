/*
 * Applies tamed-wolf combat skills on the server through damage and heal events. Hunter marks live
 * only in an in-memory map keyed by target UUID. A mark multiplies damage dealt by its owner or
 * the owner's wolves. A gale-assault primed flag, set on the wolf by SkillPassiveTickHandler,
 * boosts the wolf's next hit and is cleared here along with its speed bonus. A wolf taking damage
 * may dodge it or, once per cooldown, survive a lethal hit and counterattack nearby enemies. After
 * damage lands, the wolf can stack wither and chain lightning. Last-stand and thunder-fang
 * cooldowns are absolute game-time deadlines kept in the wolf's persistent data.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

@EventBusSubscriber(modid = "hero_wolf")
public final class SkillCombatHandler {

    private SkillCombatHandler() {
    }

    // ==================== 猎人标记 ====================

    private record Mark(UUID ownerId, long until) {
    }

    /**
     * 目标身上的猎人标记。仅存于内存，不持久化到 NBT，过期时间在比较里判断。
     */
    private static final Map<UUID, Mark> MARKS = new ConcurrentHashMap<>();

    // ==================== 持久标签 ====================

    static final String GALE_PRIMED = "hero_wolf_gale_primed";
    /**
     * Holds the game tick from which last stand may fire again; an absent key reads as 0, so a
     * wolf that has never used it is ready at once.
     */
    private static final String LAST_STAND_CD = "hero_wolf_last_stand_cd";
    private static final String THUNDER_FANG_CD = "hero_wolf_thunder_fang_cd";

    // ==================== 标记放入（公共 API 下沉）====================

    /** 打标：只记录归属与过期时刻。 */
    public static void mark(LivingEntity target, UUID ownerId, long until) {
        // A mark with no owner could never match in markBonusApplies, so it is not stored.
        if (ownerId == null) return;
        // Keyed only by the target, so a new mark replaces any earlier mark on the same target,
        // including one from a different owner.
        MARKS.put(target.getUUID(), new Mark(ownerId, until));
    }

    /**
     * Expiry is checked lazily here: with until = 1000, the mark still applies at game time 999
     * and is removed on the first lookup at 1000 or later.
     */
    private static boolean markBonusApplies(LivingEntity target, LivingEntity attacker) {
        Mark m = MARKS.get(target.getUUID());
        if (m == null) return false;
        long now = target.level().getGameTime();
        if (now >= m.until()) {
            MARKS.remove(target.getUUID());
            return false;
        }
        // 攻击者是 owner 本人，或 owner 的狼
        UUID attackerOwner = attacker instanceof Wolf w ? w.getOwnerUUID() : attacker.getUUID();
        // ownerId is never null because mark() refuses null owners, while attackerOwner can be
        // null for an ownerless wolf, which makes the comparison false.
        return m.ownerId().equals(attackerOwner);
    }

    // 仅惰性清理过期标记，其余由时间比较自动过滤
    @SubscribeEvent
    public static void onWolfTickCleanMarks(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf) || wolf.level().isClientSide) return;
        // The sweep runs on any wolf whose own tickCount is a multiple of 200, so several loaded
        // wolves may each scan the map; the isEmpty check keeps the idle case cheap.
        if (wolf.tickCount % 200 != 0 || MARKS.isEmpty()) return;
        long now = wolf.level().getGameTime();
        Iterator<Map.Entry<UUID, Mark>> it = MARKS.entrySet().iterator();
        while (it.hasNext()) if (now >= it.next().getValue().until()) it.remove();
    }

    // ==================== 攻击事件（倍率/叠伤前置）====================

    @SubscribeEvent
    public static void onWolfAttackPre(LivingDamageEvent.Pre event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) return;
        if (attacker.level().isClientSide) return;
        // Untamed wolves and all other mobs fall through to the return below; only players and
        // tamed wolves get mark or gale bonuses.
        boolean isWolf = attacker instanceof Wolf w && w.isTame();
        boolean isPlayer = attacker instanceof Player;
        if (!isWolf && !isPlayer) return;

        // 目标若有猎人标记 → 乘倍率
        if (markBonusApplies(event.getEntity(), attacker)) {
            // Multiplies whatever damage is current, so bonuses compound: 4 damage with a mark
            // multiplier of 1.5 becomes 6, and a gale first-hit multiplier of 2 then makes it 12.
            event.setNewDamage(event.getNewDamage() * AccessoryConfig.get().hunters_mark.damage_mult);
        }
        // primed：首击倍率。
        if (isWolf) {
            Wolf wolf = (Wolf) attacker;
            CompoundTag data = wolf.getPersistentData();
            // The flag counts only while the wolf still has the gale assault book, and it is
            // removed before the multiplier so a single primed state boosts exactly one hit.
            if (data.getBoolean(GALE_PRIMED) && WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.GALE_ASSAULT.get())) {
                data.remove(GALE_PRIMED);
                // Ends the charged movement speed granted while primed, so the wolf returns to
                // normal speed after its opening strike.
                SkillPassiveTickHandler.removeGaleSpeed(wolf);
                event.setNewDamage(event.getNewDamage() * AccessoryConfig.get().gale_assault.first_hit_mult);
                if (wolf.level() instanceof ServerLevel sl) {
                    sl.sendParticles(ParticleTypes.SWEEP_ATTACK,
                            event.getEntity().getX(),
                            event.getEntity().getY() + event.getEntity().getBbHeight() * 0.5,
                            event.getEntity().getZ(),
                            3, 0.3, 0.3, 0.3, 0.0);
                    sl.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                            SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 1.4F);
                }
            }
        }
    }

    // ==================== 受击事件（闪避/临终）====================

    @SubscribeEvent
    public static void onWolfHurtPre(LivingDamageEvent.Pre event) {
        // Runs on the same pre-damage event as onWolfAttackPre, but only when the one being hurt
        // is a tamed wolf.
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;

        // 疾风步：概率闪避（對伤害清零）
        if (WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.GALE_STEP.get())
                && wolf.getRandom().nextFloat() < AccessoryConfig.get().gale_step.dodge_chance) {
            // A dodge returns early, so last stand is never checked or put on cooldown for a
            // dodged hit.
            event.setNewDamage(0F);
            if (wolf.level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.CLOUD, wolf.getX(), wolf.getY() + 0.4, wolf.getZ(),
                        8, 0.3, 0.2, 0.3, 0.02);
                sl.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.4F, 1.8F);
            }
            return;
        }

        // 临终反击：本次伤害会致命 → 免死 + AOE 反击
        if (event.getNewDamage() >= wolf.getHealth()
                && WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.LAST_STAND.get())) {
            CompoundTag data = wolf.getPersistentData();
            long now = wolf.level().getGameTime();
            // While on cooldown the lethal damage is left unchanged and the wolf can die.
            if (now < data.getLong(LAST_STAND_CD)) return;
            var lsCfg = AccessoryConfig.get().last_stand;
            // The cooldown is stored before any effects run; with now = 5000 and cooldown_ticks =
            // 6000, the next save is possible from tick 11000.
            data.putLong(LAST_STAND_CD, now + lsCfg.cooldown_ticks);
            // Leaves the wolf on 1 health: at 6 health, a 20-damage hit becomes 5. With less than
            // 1 health, the damage becomes 0 instead of going negative.
            event.setNewDamage(Math.max(0F, wolf.getHealth() - 1F));
            if (wolf.level() instanceof ServerLevel sl) {
                float atk = (float) wolf.getAttributeValue(Attributes.ATTACK_DAMAGE);
                // Every living Enemy within counter_radius except the owner takes attack damage
                // times counter_mult; the number of targets is not capped.
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                        wolf.getBoundingBox().inflate(lsCfg.counter_radius),
                        other -> other.isAlive()
                                && other instanceof Enemy
                                && other != wolf.getOwner())) {
                    // Clearing the hurt cooldown lets the counterattack land even on mobs that
                    // were hit moments ago.
                    e.invulnerableTime = 0;
                    e.hurt(sl.damageSources().sonicBoom(wolf), atk * lsCfg.counter_mult);
                }
                sl.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                        wolf.getX(), wolf.getY() + 0.5, wolf.getZ(), 1, 0, 0, 0, 0);
                sl.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                        SoundEvents.TOTEM_USE, SoundSource.NEUTRAL, 1.0F, 1.0F);
            }
        }
    }

    // ==================== 攻击事件（撕裂 / 雷牙）====================

    @SubscribeEvent
    public static void onWolfAttackPost(LivingDamageEvent.Post event) {
        // Post runs after damage has been applied, so effects here build on the hit that actually
        // landed.
        if (!(event.getSource().getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel sl)) return;
        LivingEntity target = event.getEntity();
        // Targets killed by the hit get no wither or chain.
        if (!target.isAlive()) return;

        // 撕裂：施加/升级 WITHER
        if (WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.RENDING_CLAW.get())) {
            var rcCfg = AccessoryConfig.get().rending_claw;
            var existing = target.getEffect(MobEffects.WITHER);
            // A first hit gives amplifier 0; with existing amplifier 1 and max_amplifier 3 the
            // result is 2, and it stays at 3 from then on. Each hit also restarts the duration.
            int amp = existing == null ? 0 : Math.min(existing.getAmplifier() + 1, rcCfg.max_amplifier);
            target.addEffect(new MobEffectInstance(MobEffects.WITHER, rcCfg.wither_duration_ticks, amp));
        }

        // 雷牙：连锁范围雷击
        if (WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.THUNDER_FANG.get())) {
            CompoundTag data = wolf.getPersistentData();
            long now = sl.getGameTime();
            // Returning here ends the whole handler, which is harmless only because thunder fang
            // is its last step.
            if (now < data.getLong(THUNDER_FANG_CD)) return;
            var tfCfg = AccessoryConfig.get().thunder_fang;
            // Set before the chain hits, which raise their own damage events with the wolf as
            // attacker; with a positive cooldown those nested events find thunder fang on cooldown
            // and do not chain again.
            data.putLong(THUNDER_FANG_CD, now + tfCfg.cooldown_ticks);
            float mainDamage = event.getNewDamage();
            // Uses the final damage of the main hit: 10 damage with chain_damage_ratio 0.5 deals 5
            // to each chained enemy.
            float chain = mainDamage * tfCfg.chain_damage_ratio;
            int hit = 0;
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                    target.getBoundingBox().inflate(tfCfg.chain_radius),
                    other -> other.isAlive()
                            && other != target
                            && other instanceof Enemy
                            && other != wolf.getOwner())) {
                e.invulnerableTime = 0;
                e.hurt(sl.damageSources().mobAttack(wolf), chain);
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, e.getX(), e.getY() + e.getBbHeight() * 0.5, e.getZ(),
                        12, 0.3, 0.4, 0.3, 0.05);
                // Checked after each hit, so with max_targets 3 the loop stops after the third
                // enemy; a value of 0 or below still lets one enemy be hit.
                if (++hit >= tfCfg.max_targets) break;
            }
            sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.NEUTRAL, 0.6F, 1.6F);
        }
    }

    // ==================== 治疗反哺 ====================

    private static boolean feedBackGuard = false;

    @SubscribeEvent
    public static void onWolfHeal(LivingHealEvent event) {
        // owner.heal raises another heal event, and this flag stops that event from being handled
        // while the share is in progress.
        if (feedBackGuard) return;
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        if (!WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.FEED_BACK.get())) return;
        if (!(wolf.getOwner() instanceof Player owner) || !owner.isAlive()) return;

        feedBackGuard = true;
        try {
            // The share comes from the event's current amount: a heal of 4 with heal_share_ratio
            // 0.25 restores 1 to the owner.
            owner.heal(event.getAmount() * AccessoryConfig.get().feed_back.heal_share_ratio);
        } finally {
            feedBackGuard = false;
        }
    }
}
