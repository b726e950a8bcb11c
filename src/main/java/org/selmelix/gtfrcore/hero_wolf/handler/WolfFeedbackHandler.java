/*
 * Levels tame wolves from the experience dropped by mobs they last hurt, and turns spent points
 * into attribute bonuses on the owner. addXp keeps xp, level and unspent points in the wolf's
 * persistent data, and allocate moves one point into a stat counter. Every 20 server ticks,
 * onWolfTick applies or removes one transient modifier per stat on the owner, keyed by wolf UUID
 * and stat. onWolfLeaveLevel removes them when the wolf leaves the level. The sixth stat exists
 * only while IronsBridge reports spell power.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.compat.irons.IronsBridge;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;

@EventBusSubscriber(modid = "hero_wolf")
public final class WolfFeedbackHandler {
    private WolfFeedbackHandler() {}

    /**
     * At this level addXp ignores all further experience and getXpPct reports 100.
     */
    public static final int MAX_LEVEL = 100;

    // 等级 → 经验需求 20+10*Lv；升级得 1 点，只能装在主人身上的继承饰品上生效
    // 属性点项顺序：0 HP / 1 攻击 / 2 护甲 / 3 韧性 / 4 移速 / 5 技能强度（加值，非倍率）
    private static final String[] ALLOC_KEYS = {"hero_wolf_fb_hp", "hero_wolf_fb_atk", "hero_wolf_fb_arm", "hero_wolf_fb_tou", "hero_wolf_fb_spd", "hero_wolf_fb_sp"};
    /**
     * Entries 0 to 4 follow the ALLOC_KEYS order. Index 5 has no entry here and is served by
     * statAttr instead.
     */
    private static final Holder<Attribute>[] STAT_ATTRS = new Holder[]{
            Attributes.MAX_HEALTH, Attributes.ATTACK_DAMAGE, Attributes.ARMOR,
            Attributes.ARMOR_TOUGHNESS, Attributes.MOVEMENT_SPEED};

    /** 属性点项数：5（iron's 关）/ 6（iron's 开，追加"技能强度"项） */
    public static int statCount() { return IronsBridge.spellPowerAvailable() ? 6 : 5; }
    private static Holder<Attribute> statAttr(int stat) {
        // Indexes past this array fall to the bridge attribute, which callers skip when it is
        // null.
        return stat < STAT_ATTRS.length ? STAT_ATTRS[stat] : IronsBridge.spellPowerAttr;
    }
    private static final String XP_TAG = "hero_wolf_fb_xp";
    private static final String LEVEL_TAG = "hero_wolf_fb_level";
    private static final String POINTS_TAG = "hero_wolf_fb_points";

    /**
     * Example: level 0 needs 20 and level 3 needs 50, so reaching level 2 from nothing takes 20 +
     * 30 = 50.
     */
    public static int xpForNext(int level) { return 20 + 10 * level; }

    public static int getLevel(Wolf wolf) { return wolf.getPersistentData().getInt(LEVEL_TAG); }
    public static int getPoints(Wolf wolf) { return wolf.getPersistentData().getInt(POINTS_TAG); }
    /**
     * stat must be 0 to 5, an index into ALLOC_KEYS.
     */
    public static int getAlloc(Wolf wolf, int stat) { return wolf.getPersistentData().getInt(ALLOC_KEYS[stat]); }

    /** 当前等级进度百分比 0~100 */
    public static int getXpPct(Wolf wolf) {
        int level = getLevel(wolf);
        if (level >= MAX_LEVEL) return 100;
        long xp = wolf.getPersistentData().getLong(XP_TAG);
        // Example: 15 xp at level 1, which needs 30, gives 50. The min keeps the result at most
        // 100.
        return (int) Math.min(100, xp * 100 / xpForNext(level));
    }

    // 经验来自狼的击杀：被驯服的狼最后攻击的生物掉落经验时，给狼加同等经验
    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        // Credits the wolf recorded as last hurting the dying mob. The drop itself is left
        // unchanged, so players still get their orbs.
        if (!(event.getEntity().getLastHurtByMob() instanceof Wolf wolf && wolf.isTame())) return;
        if (wolf.level().isClientSide) return;
        addXp(wolf, event.getDroppedExperience());
    }

    public static void addXp(Wolf wolf, int amount) {
        if (amount <= 0) return;
        CompoundTag data = wolf.getPersistentData();
        int level = data.getInt(LEVEL_TAG);
        if (level >= MAX_LEVEL) return;
        long xp = data.getLong(XP_TAG) + amount;
        int points = data.getInt(POINTS_TAG);
        // Overflow carries across several levels. For example, 75 xp at level 0 becomes level 2
        // with 25 left and 2 new points (75 - 20 - 30). On reaching the cap, any leftover xp is
        // kept but no longer counts.
        while (level < MAX_LEVEL && xp >= xpForNext(level)) {
            xp -= xpForNext(level);
            level++;
            points++;
        }
        data.putLong(XP_TAG, xp);
        data.putInt(LEVEL_TAG, level);
        data.putInt(POINTS_TAG, points);
    }

    /** 消耗 1 点分配某项；成功返回 true（加成由主人佩戴继承饰品时提供） */
    public static boolean allocate(Wolf wolf, int stat) {
        // Rejects negative indexes and anything past the current stat count, including index 5
        // while spell power is off.
        if (stat < 0 || stat >= statCount()) return false;
        CompoundTag data = wolf.getPersistentData();
        if (data.getInt(POINTS_TAG) <= 0) return false;

        // Only the counters change here; the owner's bonus follows on the next 20-tick pass of
        // onWolfTick.
        data.putInt(POINTS_TAG, data.getInt(POINTS_TAG) - 1);
        data.putInt(ALLOC_KEYS[stat], data.getInt(ALLOC_KEYS[stat]) + 1);

        return true;
    }

    // ========== 反馈加成（饰品逻辑） ==========
    private static ResourceLocation feedbackModId(Wolf wolf, int stat) {
        // For example, "hero_wolf_fb_atk" becomes hero_wolf:feedback_atk_<wolf uuid>. One fixed id
        // per wolf and stat lets updates replace the modifier, and each wolf's bonus adds to the others'.
        return ResourceLocation.fromNamespaceAndPath("hero_wolf",
                "feedback_" + ALLOC_KEYS[stat].substring("hero_wolf_fb_".length()) + "_" + wolf.getUUID());
    }

    /** 每点加成 = feedback_tree 每点值；HP 项再除以 (1 + beleaguer 惩罚率) */
    private static double rawBonusPerPoint(int stat) {
        AccessoryConfig.FeedbackTree fbCfg = AccessoryConfig.get().feedback_tree;
        if (stat == 0) {
            double penaltyKeep = 1.0 + AccessoryConfig.get().beleaguer.penalty_rate;
            // Example: 2.0 per point with a penalty rate of 0.25 gives 2.0 / 1.25 = 1.6. The 0.01
            // floor keeps a rate at or below -0.99 from dividing by zero or flipping the sign.
            return fbCfg.health_per_point / Math.max(0.01, penaltyKeep);
        }
        if (stat == 4) return fbCfg.speed_per_point;
        return fbCfg.attack_per_point; // 攻击 / 护甲 / 韧性 / 技能强度
    }

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        if (wolf.tickCount % 20 != 0) return;

        int stats = statCount();
        int total = 0;
        // Only stats enabled right now are summed, so points in the spell power stat don't count
        // while the bridge is off.
        for (int i = 0; i < stats; i++) total += getAlloc(wolf, i);
        // Without a living player owner the pass stops early, so any modifiers already on the
        // owner are left as they are.
        if (!(wolf.getOwner() instanceof Player owner) || !owner.isAlive()) return;
        // 主人佩戴继承饰品 + 同维度 64 格内 + 存活即生效
        boolean active = total > 0
                && InheritTrinketItem.isWearing(owner)
                && owner.level() == wolf.level()
                && owner.distanceToSqr(wolf) <= 64.0 * 64.0
                && Objects.equals(owner.getUUID(), wolf.getOwnerUUID());

        for (int stat = 0; stat < stats; stat++) {
            Holder<Attribute> attr = statAttr(stat);
            // A null attribute or instance skips that stat, leaving whatever modifier it had.
            if (attr == null) continue;
            AttributeInstance inst = owner.getAttribute(attr);
            if (inst == null) continue;
            ResourceLocation id = feedbackModId(wolf, stat);
            int alloc = getAlloc(wolf, stat);
            // ADD_VALUE with 3 HP points at 1.6 each gives +4.8 max health. Otherwise the modifier
            // is removed, so the bonus ends within 20 ticks of leaving range or taking off the
            // trinket, and at once when the wolf leaves the level (onWolfLeaveLevel).
            if (active && alloc > 0) {
                inst.addOrUpdateTransientModifier(new AttributeModifier(
                        id, alloc * rawBonusPerPoint(stat),
                        AttributeModifier.Operation.ADD_VALUE));
            } else {
                inst.removeModifier(id);
            }
        }
    }

    /** A wolf that dies, is discarded or unloads no longer ticks, so its bonus leaves the owner here. */
    @SubscribeEvent
    public static void onWolfLeaveLevel(EntityLeaveLevelEvent event) {
        // Removal depends on getOwner still resolving to a player at this moment. Otherwise
        // nothing is removed here.
        if (!(event.getEntity() instanceof Wolf wolf) || !(wolf.getOwner() instanceof Player owner)) return;
        // Uses the stat count at leave time, so a spell power modifier is only removed if the
        // bridge is on.
        for (int stat = 0; stat < statCount(); stat++) {
            Holder<Attribute> attr = statAttr(stat);
            AttributeInstance inst = attr == null ? null : owner.getAttribute(attr);
            if (inst != null) inst.removeModifier(feedbackModId(wolf, stat));
        }
    }
}
