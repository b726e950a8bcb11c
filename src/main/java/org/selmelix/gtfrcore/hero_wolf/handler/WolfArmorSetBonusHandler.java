/*
 * Gives tamed wolves wearing wolf body armor server-side set bonuses: a passive effect and, for
 * the eclipse, tide, magma and sky sets, a skill gated by a cooldown. The wolf tick handler reads
 * the armor's set name once every 20 ticks. Each cooldown is stored as a "ready at" game time in
 * the wolf's persistent data, and a skill writes its next ready time only once it has found a
 * target. Eclipse and sky deal their damage at once, while tide and magma queue a Vortex or Meteor
 * in static maps keyed by wolf UUID. The server tick handler advances those every tick and drops
 * them when they expire or land, and the maps are cleared when the server stops.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3f;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.WolfArmorItem;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

/**
 * 全套战狼战甲的专属效果（每 20 tick 检查一次）。
 *
 * <ul>
 *   <li><b>eclipse</b>：按冷却锁定敌人，激光粒子线 + 视觉闪电 + 真实伤害
 *   <li><b>tide</b>：水下呼吸，入水时海豚的恩惠；按冷却在敌人处开吸收涡流
 *   <li><b>magma</b>：抗火并熄灭自身火焰；按冷却召唤陨石落地 AOE 真实伤害 + 点燃；受伤时点燃攻击者
 *   <li><b>sky</b>：速度，下落时缓降；按冷却向前方扇形释放风暴斩 + 漂浮
 * </ul>
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class WolfArmorSetBonusHandler {

    private WolfArmorSetBonusHandler() {}

    /**
     * Returns the set name only when the body armor item is a WolfArmorItem; an empty slot or any
     * other item gives null.
     */
    private static String armorSet(Wolf wolf) {
        ItemStack s = wolf.getBodyArmorItem();
        return s.getItem() instanceof WolfArmorItem armor ? armor.getArmorSet() : null;
    }

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        // Runs at most once a second per wolf, so cooldowns are only checked every 20 ticks: with
        // a 50-tick cooldown, checks at +20 and +40 fail and the skill fires at +60.
        if (wolf.tickCount % 20 != 0) return;

        String set = armorSet(wolf);
        // No wolf armor means no bonuses at all.
        if (set == null) return;
        switch (set) {
            case "eclipse" -> eclipseLaser(level, wolf);
            case "tide" -> {
                tidePulse(level, wolf);
                tideVortex(level, wolf);
            }
            case "magma" -> {
                // Lasts 300 ticks and is renewed every 20, so it never runs out while the armor is
                // worn; the two false flags mark it non-ambient with no particles.
                wolf.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 20 * 15, 0, false, false));
                if (wolf.getRemainingFireTicks() > 0) {
                    wolf.clearFire();
                }
                magmaMeteor(level, wolf);
            }
            case "sky" -> {
                skySpeed(level, wolf);
                skyWindBlade(level, wolf);
            }
            // Unknown set names do nothing.
            default -> {
            }
        }
    }

    /**
     * 岩浆：冷却结束后在目标位置排队一颗陨石，meteor_fall_ticks 后落地造成 AOE 真实伤害。
     */
    private static void magmaMeteor(ServerLevel level, Wolf wolf) {
        // A sitting wolf neither casts nor uses up its cooldown.
        if (wolf.isInSittingPose()) return;
        AccessoryConfig.ArmorMagma cfg = AccessoryConfig.get().armor_magma;
        long now = level.getGameTime();
        CompoundTag persist = wolf.getPersistentData();
        // An absent tag reads as 0, so a wolf's first check is always ready.
        long readyAt = persist.getLong(MAGMA_METEOR_TAG);
        if (now < readyAt) return;
        // The search radius is fixed at 100 here, not taken from the config.
        LivingEntity target = WolfSkillTrinketItem.findTarget(level, wolf, 100.0);
        if (target == null) return;
        // 写 CD 不立即伤害 —— 排队到 tickMeteors 在 fall_ticks 后落地
        persist.putLong(MAGMA_METEOR_TAG, now + cfg.meteor_cooldown_ticks);
        // Damage is captured at cast time, so later attribute changes do not affect this meteor;
        // attack 8 with a multiplier of 1.5 gives 12.
        float dmg = (float) (wolf.getAttributeValue(
                Attributes.ATTACK_DAMAGE)
                * cfg.meteor_damage_mult);
        // The impact point is fixed at the target's center when cast. The put replaces any meteor
        // this wolf still has pending, so each wolf has at most one.
        METEORS.put(wolf.getUUID(), new Meteor(level, target.getBoundingBox().getCenter(),
                now + cfg.meteor_fall_ticks, dmg));
    }

    /** 潮汐：水下呼吸；入水时海豚的恩惠。 */
    private static void tidePulse(ServerLevel level, Wolf wolf) {
        wolf.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 20 * 15, 0, false, false));
        // 只在狼处于水中时给 DOLPHINS_GRACE
        if (wolf.isInWater()) {
            // A 60-tick grace renewed every 20 ticks stays on while the wolf is in water and
            // lapses within 3 seconds after it leaves.
            wolf.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, 0, false, false));
        }
    }

    /** 日蚀：冷却结束后锁定范围内敌人，激光粒子线 + 视觉闪电 + 一次真实伤害。 */
    private static void eclipseLaser(ServerLevel level, Wolf wolf) {
        if (wolf.isInSittingPose()) return;
        AccessoryConfig.ArmorEclipse cfg = AccessoryConfig.get().armor_eclipse;
        CompoundTag persist = wolf.getPersistentData();
        long readyAt = persist.getLong(ECLIPSE_LASER_TAG);
        if (level.getGameTime() < readyAt) return;
        LivingEntity target = WolfSkillTrinketItem.findTarget(level, wolf, cfg.laser_range);
        if (target == null) return;
        // The cooldown is consumed only after a target is found.
        persist.putLong(ECLIPSE_LASER_TAG, level.getGameTime() + cfg.laser_cooldown_ticks);
        // 可视：从狼身到目标一条粒子线
        Vec3 from = wolf.position().add(0, wolf.getBbHeight() * 0.7, 0);
        Vec3 to = target.getBoundingBox().getCenter();
        Vec3 diff = to.subtract(from);
        Vec3 dir = diff.normalize();
        // Dust is placed every 0.5 blocks from i = 1 to steps - 1, leaving out both ends: a
        // distance of 5.2 gives 10 steps, 9 dust points and sparks at 2.0 and 4.0 blocks.
        int steps = Mth.floor(diff.length() * 2);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(dir.scale(i * 0.5));
            level.sendParticles(LASER_DUST, p.x, p.y, p.z, 1, 0, 0, 0, 0);
            if (i % 4 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 2, 0.1, 0.1, 0.1, 0.01);
            }
        }
        level.sendParticles(ParticleTypes.WITCH, to.x, to.y, to.z, 24, 0.5, 0.5, 0.5, 0.05);
        // create may return null; the bolt is visual-only, so the real damage comes only from
        // dealTrueDamage below.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            bolt.moveTo(to);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        // Damage is the wolf's attack damage times laser_damage_mult.
        double attackDamage = wolf.getAttributeValue(
                Attributes.ATTACK_DAMAGE);
        WolfSkillTrinketItem.dealTrueDamage(level, wolf, target,
                (float) (attackDamage * cfg.laser_damage_mult));
    }

    /**
     * RGB components in the 0 to 1 range, and a particle size of 1.6.
     */
    private static final DustParticleOptions LASER_DUST = new DustParticleOptions(
            new Vector3f(0.3f, 0.04f, 0.48f), 1.6f);
    /**
     * Persistent-data key holding the game time at which the laser is next ready.
     */
    private static final String ECLIPSE_LASER_TAG = "hero_wolf_eclipse_laser_ready";

    /**
     * Vortices waiting to be ticked, at most one per wolf. They are held only in memory and keep a
     * reference to their level.
     */
    private static final Map<UUID, Vortex> VORTICES = new HashMap<>();
    private static final String TIDE_VORTEX_TAG = "hero_wolf_tide_vortex_ready";

    /**
     * The center and radius are fixed at cast time. until is the last tick the vortex is active,
     * and nextHit is the next tick that deals damage; only nextHit changes.
     */
    private static final class Vortex {
        final ServerLevel level;
        final Vec3 center;
        final long until;
        final double radius;
        final float damage;
        long nextHit;
        Vortex(ServerLevel level, Vec3 center, long until, double radius, float damage, long nextHit) {
            this.level = level; this.center = center; this.until = until;
            this.radius = radius; this.damage = damage; this.nextHit = nextHit;
        }
    }

    /**
     * 吸收涡流：在目标位置开一个吸附区域，持续把半径内敌人拉向中心，
     * 每 vortex_hit_interval_ticks 造成一次真实伤害，并播放漩涡粒子。
     */
    private static void tideVortex(ServerLevel level, Wolf wolf) {
        if (wolf.isInSittingPose()) return;
        AccessoryConfig.ArmorTide cfg = AccessoryConfig.get().armor_tide;
        long now = level.getGameTime();
        CompoundTag persist = wolf.getPersistentData();
        if (now < persist.getLong(TIDE_VORTEX_TAG)) return;
        LivingEntity target = WolfSkillTrinketItem.findTarget(level, wolf, 100.0);
        if (target == null) return;
        persist.putLong(TIDE_VORTEX_TAG, now + cfg.vortex_cooldown_ticks);
        // The radius doubles while the wolf is in water (4 becomes 8); this is read once, at cast
        // time.
        double radius = wolf.isInWater() ? cfg.vortex_radius * 2.0 : cfg.vortex_radius;
        float dmg = (float) (wolf.getAttributeValue(
                Attributes.ATTACK_DAMAGE)
                * cfg.vortex_damage_mult);
        VORTICES.put(wolf.getUUID(), new Vortex(
                level, target.getBoundingBox().getCenter(),
                now + cfg.vortex_duration_ticks, radius, dmg, now));
        // A null player means every nearby player hears the sound, at the target's position.
        level.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT, SoundSource.HOSTILE, 2.0F, 0.8F);
    }

    /**
     * Meteors waiting to land, keyed by wolf UUID, one per wolf.
     */
    private static final Map<UUID, Meteor> METEORS = new HashMap<>();
    private static final String MAGMA_METEOR_TAG = "hero_wolf_magma_meteor_ready";

    private static final class Meteor {
        final ServerLevel level;
        final Vec3 pos;
        final long impactTick;
        final float damage;
        Meteor(ServerLevel level, Vec3 pos, long impactTick, float damage) {
            this.level = level; this.pos = pos;
            this.impactTick = impactTick; this.damage = damage;
        }
    }

    /**
     * Persistent-data key holding the game time at which the wind blade is next ready.
     */
    private static final String SKY_BLADE_TAG = "hero_wolf_sky_blade_ready";

    /**
     * 风暴斩：由战甲自身冷却控制释放间隔。按狼的朝向找前方扇形内的敌人；没有目标则不起手。
     */
    private static void skyWindBlade(ServerLevel level, Wolf wolf) {
        if (wolf.isInSittingPose()) return;
        AccessoryConfig.ArmorSky cfg = AccessoryConfig.get().armor_sky;
        long now = level.getGameTime();
        CompoundTag persist = wolf.getPersistentData();
        if (now < persist.getLong(SKY_BLADE_TAG)) return;
        Vec3 look = wolf.getLookAngle();
        // Only the horizontal heading counts; when looking almost straight up or down, the blade
        // falls back to +X.
        Vec3 lookH = new Vec3(look.x, 0, look.z);
        if (lookH.lengthSqr() < 0.0001) lookH = new Vec3(1, 0, 0);
        Vec3 dirH = lookH.normalize();
        // Candidates come from a cube of half-width blade_range and are then narrowed to living
        // Enemy mobs inside the cone, never the owner.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class,
                wolf.getBoundingBox().inflate(cfg.blade_range), en ->
                        en.isAlive() && en instanceof Enemy && en != wolf.getOwner()
                        && inFrontCone(wolf, en, dirH, SKY_BLADE_COS));
        if (targets.isEmpty()) return; // 前方无敌人不释放，冷却留给下次真正需要时

        // As with the other skills, the cooldown is written only once there is something to hit.
        persist.putLong(SKY_BLADE_TAG, now + cfg.blade_cooldown_ticks);
        // 扇形粒子 + 音效（可视反馈）——必须服务端 sendParticles（否则是本地幻影）
        for (int a = -45; a <= 45; a += 15) {
            double rad = Math.toRadians(a);
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            // Points start 2 blocks out and repeat every 2.5 blocks up to 60% of the range; a
            // range of 10 gives points at 2 and 4.5 only.
            for (double d = 2; d <= cfg.blade_range * 0.6; d += 2.5) {
                Vec3 p = wolf.position().add(
                        (dirH.x * cos - dirH.z * sin) * d,
                        wolf.getBbHeight() * 0.6,
                        (dirH.z * cos + dirH.x * sin) * d);
                level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                        p.x, p.y, p.z, 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.CLOUD,
                        p.x, p.y, p.z, 2, 0.2, 0.1, 0.2, 0.02);
            }
        }
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.WIND_CHARGE_BURST, SoundSource.HOSTILE, 2.0F, 1.2F);
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.HOSTILE, 2.0F, 0.9F);
        // 伤害 + 击飞
        float dmg = (float) (wolf.getAttributeValue(
                Attributes.ATTACK_DAMAGE)
                * cfg.blade_damage_mult);
        for (LivingEntity en : targets) {
            WolfSkillTrinketItem.dealTrueDamage(level, wolf, en, dmg);
            en.addEffect(new MobEffectInstance(
                    MobEffects.LEVITATION, cfg.levitation_ticks, 0, false, false));
        }
    }

    /**
     * cos 45 degrees, which makes the cone 90 degrees wide in total.
     */
    private static final double SKY_BLADE_COS = 0.7071;

    /**
     * Compares horizontal directions only. A target exactly on the boundary (dot product 0.7071)
     * counts as inside, and one directly above or below the wolf always counts.
     */
    private static boolean inFrontCone(Wolf wolf, LivingEntity target, Vec3 dirH, double coneCos) {
        Vec3 to = target.getBoundingBox().getCenter().subtract(wolf.position());
        Vec3 toH = new Vec3(to.x, 0, to.z);
        if (toH.lengthSqr() < 0.0001) return true;
        return dirH.dot(toH.normalize()) >= coneCos;
    }

    /**
     * Runs every server tick, so vortex pulls and meteor particles move smoothly even though
     * casting is checked only once a second.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // 吸收涡流
        if (!VORTICES.isEmpty()) {
            tickVortices();
        }
        // 陨石落地
        if (!METEORS.isEmpty()) tickMeteors();
    }

    /** Pending vortices and meteors hold the stopped server's levels; a world opened later starts without them. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        VORTICES.clear();
        METEORS.clear();
    }

    private static void tickVortices() {
        // An explicit iterator lets finished entries be removed while the map is being walked.
        Iterator<Map.Entry<UUID, Vortex>> it = VORTICES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Vortex> e = it.next();
            Vortex v = e.getValue();
            long now = v.level.getGameTime();
            // The wolf is looked up by UUID in the vortex's own level only; a dead or unloaded
            // wolf ends its vortex.
            Entity wolfEntity = v.level.getEntity(e.getKey());
            Wolf wolf = wolfEntity instanceof Wolf w && w.isAlive() ? w : null;
            // The vortex stays active through the tick equal to until and is removed on the next
            // one.
            if (now > v.until || wolf == null) {
                it.remove();
                continue;
            }
            // 粒子：漩涡旋转
            for (int i = 0; i < 10; i++) {
                // Ten particles on a ring at half the radius, turning 0.4 radians per tick.
                double angle = now * 0.4 + i * (Math.PI * 2 / 10);
                double px = v.center.x + Math.cos(angle) * v.radius * 0.5;
                double pz = v.center.z + Math.sin(angle) * v.radius * 0.5;
                v.level.sendParticles(ParticleTypes.BUBBLE,
                        px, v.center.y - 0.5, pz, 1, 0, 0.3, 0, 0.02);
                if (i % 2 == 0) {
                    v.level.sendParticles(ParticleTypes.SPLASH,
                            px, v.center.y + 0.3, pz, 1, 0.1, 0.2, 0.1, 0.02);
                }
            }
            // 吸收实体
            AABB box = new AABB(v.center, v.center).inflate(v.radius);
            // Whether to hit is decided once per tick, so every enemy in range takes damage on the
            // same tick.
            boolean hit = now >= v.nextHit;
            for (LivingEntity en : v.level.getEntitiesOfClass(
                    LivingEntity.class, box,
                    en -> en.isAlive() && en instanceof Enemy && en != wolf.getOwner())) {
                Vec3 dir = v.center.subtract(en.getBoundingBox().getCenter());
                Vec3 h = new Vec3(dir.x, 0, dir.z);
                // Enemies within 0.5 blocks horizontally of the center are not pulled, which also
                // avoids normalizing a near-zero vector; the others are nudged 0.08 horizontally
                // and 0.02 upward each tick.
                if (h.lengthSqr() > 0.25) {
                    h = h.normalize().scale(0.08);
                    en.push(h.x, 0.02, h.z);
                }
                if (hit) WolfSkillTrinketItem.dealTrueDamage(v.level, wolf, en, v.damage);
            }
            // The interval is read from the config on each hit, so config changes apply to
            // vortices already running.
            if (hit) v.nextHit = now + AccessoryConfig.get().armor_tide.vortex_hit_interval_ticks;
        }
    }

    private static void tickMeteors() {
        Iterator<Map.Entry<UUID, Meteor>> it = METEORS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Meteor> e = it.next();
            Meteor m = e.getValue();
            long now = m.level.getGameTime();
            if (now >= m.impactTick) {
                // 落地爆炸
                m.level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                        m.pos.x, m.pos.y, m.pos.z, 3, 0.5, 0.5, 0.5, 0.0);
                m.level.sendParticles(ParticleTypes.LAVA,
                        m.pos.x, m.pos.y, m.pos.z, 40, 1.0, 0.6, 1.0, 0.1);
                m.level.sendParticles(ParticleTypes.FLAME,
                        m.pos.x, m.pos.y + 0.5, m.pos.z, 60, 1.2, 0.8, 1.2, 0.05);
                m.level.playSound(null, m.pos.x, m.pos.y, m.pos.z,
                        SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 2.0F, 0.9F);
                // 伤害周围敌人
                Entity wolfEntity = m.level.getEntity(e.getKey());
                Wolf wolf = wolfEntity instanceof Wolf w && w.isAlive() ? w : null;
                if (wolf != null) {
                    AABB box = new AABB(m.pos, m.pos).inflate(
                            AccessoryConfig.get().armor_magma.meteor_radius);
                    for (LivingEntity en : m.level.getEntitiesOfClass(
                            LivingEntity.class, box,
                            en -> en.isAlive() && en instanceof Enemy && en != wolf.getOwner())) {
                        WolfSkillTrinketItem.dealTrueDamage(m.level, wolf, en, m.damage);
                        // Burning lasts a fixed 6 seconds, unlike the configurable attacker
                        // ignition.
                        en.igniteForSeconds(6.0F);
                    }
                }
                // The meteor is removed after impact whether or not it dealt damage.
                it.remove();
            } else {
                // 下落途中粒子
                double fallY = m.pos.y + (m.impactTick - now) * 2.0;
                m.level.sendParticles(ParticleTypes.FLAME,
                        m.pos.x, fallY, m.pos.z, 4, 0.2, 0.2, 0.2, 0.02);
                m.level.sendParticles(ParticleTypes.LAVA,
                        m.pos.x, fallY, m.pos.z, 2, 0.15, 0.15, 0.15, 0.0);
                m.level.sendParticles(ParticleTypes.SMOKE,
                        m.pos.x, fallY + 1, m.pos.z, 2, 0.15, 0.15, 0.15, 0.01);
            }
        }
    }

    /**
     * 岩浆甲（magma）：狼受伤时点燃未着火的攻击者（主人除外）。
     * 视觉：攻击者周身火焰粒子。
     */
    @SubscribeEvent
    public static void onWolfHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        // Only the magma set reacts to the wolf being hurt.
        if (!"magma".equals(armorSet(wolf))) return;

        // getEntity is the entity responsible for the damage, such as an archer rather than the
        // arrow itself.
        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof LivingEntity la) || !la.isAlive()) return;
        if (la == wolf.getOwner()) return;
        // Ignition only starts a fire on an attacker that is not already burning; it never extends
        // one.
        if (la.getRemainingFireTicks() <= 0) {
            la.igniteForSeconds(AccessoryConfig.get().armor_magma.ignite_attacker_seconds);
            level.sendParticles(ParticleTypes.FLAME,
                    la.getX(), la.getY() + la.getBbHeight() * 0.5, la.getZ(),
                    12, 0.3, 0.4, 0.3, 0.02);
        }
    }

    /**
     * 天空（sky）：SPEED I；下落时短暂 SLOW_FALLING。
     */
    private static void skySpeed(ServerLevel level, Wolf wolf) {
        // Speed I, renewed every 20 ticks, so it never runs out while the armor is worn.
        wolf.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 15, 0, false, false));
        // 仅当狼不在地面 + 下落状态
        if (!wolf.onGround() && wolf.getDeltaMovement().y < 0) {
            // The 40-tick Slow Falling overlaps the next once-a-second check, so a long fall stays
            // covered.
            wolf.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false));
        }
    }
}
