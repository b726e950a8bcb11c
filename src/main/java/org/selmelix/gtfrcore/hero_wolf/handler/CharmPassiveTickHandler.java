/*
 * Runs three charm effects on each tamed wolf, on the server only, once every 20 ticks: glowing on
 * nearby enemies, timed loot drops, and eating dropped food to heal. Each effect first checks with
 * SimpleWolfCharmItem.has that the wolf carries its charm. It then reads its radius or timing from
 * AccessoryConfig on every call, so config changes apply at the next sample. The loot schedule
 * lives in the wolf's persistent NBT under one key, so the state is kept on the entity and not in
 * this class. Untamed wolves and client-side ticks return before any scan.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.SimpleWolfCharmItem;

/**
 * 符咒被动效果主 tick。周期性扫描宿主狼上的饰品：
 * <ul>
 *     <li>寻猎符咒：每秒扫描周围敌对生物，给予短时发光</li>
 *     <li>追宝之鼻：按间隔随机生成战利品到狼脚下</li>
 *     <li>贪食之胃：未满血且周围有食物物品实体时自动吃掉并回血</li>
 * </ul>
 *
 * 每秒采样一次 (tickCount % 20 == 0)，减少扫描压力。
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class CharmPassiveTickHandler {

    private CharmPassiveTickHandler() {}

    /** 追宝之鼻的"下次生成游戏时间"存储在持久化 NBT 键 */
    private static final String TREASURE_NEXT = "hero_wolf_treasure_next";

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        // The type and tame checks come first, so most entity ticks leave at once.
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        // 20 tick (1秒) 一次采样，寻猎符咒的"每秒"语义自然成立
        if (wolf.tickCount % 20 != 0) return;

        tickHuntersScent(wolf, level);
        tickTreasureNose(wolf, level);
        tickGluttonStomach(wolf, level);
    }

    /**
     * Gives Glowing for 40 ticks to every living Enemy inside the wolf's box grown by glow_radius
     * on all sides. The owner is excluded by identity, and the effect has no particles or icon.
     */
    private static void tickHuntersScent(Wolf wolf, ServerLevel level) {
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.HUNTERS_SCENT.get())) return;
        double r = AccessoryConfig.get().hunters_scent.glow_radius;
        AABB box = wolf.getBoundingBox().inflate(r);
        // With glow_radius 8, the search box reaches 8 blocks past the wolf's hitbox along each
        // axis.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive() && e instanceof Enemy && e != wolf.getOwner())) {
            // duration 40 = 2 秒，比采样周期长，避免抖动
            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false));
        }
    }

    private static void tickTreasureNose(Wolf wolf, ServerLevel level) {
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.TREASURE_NOSE.get())) return;
        CompoundTag tag = wolf.getPersistentData();
        long now = level.getGameTime();
        // The extra delay is drawn from 0 up to random_extra_ticks minus one. For example, with
        // 1200 and 600 the gap is 1200 to 1799 ticks. A new value is rolled on every sample, even
        // when it goes unused. The bound is clamped to at least 1, so 0 means no extra delay.
        long interval = AccessoryConfig.get().treasure_nose.interval_ticks
                + wolf.getRandom().nextInt(Math.max(1, AccessoryConfig.get().treasure_nose.random_extra_ticks));
        // A missing key reads as 0, which is what marks the first sample after the charm is worn.
        long next = tag.getLong(TREASURE_NEXT);
        if (next == 0L) {
            // 第一次装上：安排下一次而不立即发，避免装备瞬间掉落
            tag.putLong(TREASURE_NEXT, now + interval);
            return;
        }
        if (now < next) return;
        // The next time is counted from now and not from the old target. After a long gap, such as
        // the charm being removed and worn again, this gives one drop rather than a burst of
        // catch-up drops.
        tag.putLong(TREASURE_NEXT, now + interval);

        ItemStack loot = rollTreasure(wolf);
        // The loot spawns half a block above the wolf's feet, at its current position.
        ItemEntity drop = new ItemEntity(level, wolf.getX(), wolf.getY() + 0.5, wolf.getZ(), loot);
        level.addFreshEntity(drop);
        level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                SoundEvents.SNIFFER_DIGGING_STOP,
                SoundSource.NEUTRAL, 0.8F, 1.2F);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                wolf.getX(), wolf.getY() + 0.6, wolf.getZ(),
                6, 0.3, 0.3, 0.3, 0.02);
    }

    /**
     * Draws 0 to 99 and walks cumulative thresholds: 30% bone, 20% rotten flesh, 15% string, 15%
     * iron nuggets (1 to 3), 10% gold nuggets (1 or 2), 6% emerald and 4% diamond. For example, r
     * = 72 passes the bone, flesh and string checks and lands in the iron band 65 to 79.
     */
    private static ItemStack rollTreasure(Wolf wolf) {
        int r = wolf.getRandom().nextInt(100);
        if (r < 30) return new ItemStack(Items.BONE);
        if (r < 50) return new ItemStack(Items.ROTTEN_FLESH);
        if (r < 65) return new ItemStack(Items.STRING);
        if (r < 80) return new ItemStack(Items.IRON_NUGGET, 1 + wolf.getRandom().nextInt(3));
        if (r < 90) return new ItemStack(Items.GOLD_NUGGET, 1 + wolf.getRandom().nextInt(2));
        if (r < 96) return new ItemStack(Items.EMERALD);
        return new ItemStack(Items.DIAMOND);
    }

    /**
     * Eats at most one item per sample, because the loop returns after the first stack that has a
     * food component. Non-food items are skipped. Healing equals the food's nutrition: one bread,
     * with nutrition 5, costs one item from that stack and restores 5 health, capped at max
     * health.
     */
    private static void tickGluttonStomach(Wolf wolf, ServerLevel level) {
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.GLUTTON_STOMACH.get())) return;
        if (wolf.getHealth() >= wolf.getMaxHealth()) return; // 满血就不吃
        double r = AccessoryConfig.get().glutton_stomach.eat_radius;
        AABB box = wolf.getBoundingBox().inflate(r);
        for (ItemEntity itemEntity : level.getEntitiesOfClass(ItemEntity.class, box, e -> e.isAlive())) {
            ItemStack st = itemEntity.getItem();
            var food = st.get(DataComponents.FOOD);
            if (food == null) continue;
            // 吃 1 个物品，回复与营养值相等的血量
            st.shrink(1);
            wolf.heal(food.nutrition());
            level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                    SoundEvents.GENERIC_EAT,
                    SoundSource.NEUTRAL, 0.8F, 1.0F);
            level.sendParticles(ParticleTypes.ITEM_SLIME,
                    wolf.getX(), wolf.getY() + 0.5, wolf.getZ(),
                    6, 0.2, 0.2, 0.2, 0.02);
            return;
        }
    }
}
