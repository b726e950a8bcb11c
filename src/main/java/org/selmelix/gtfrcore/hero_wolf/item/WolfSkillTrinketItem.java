/*
 * Base for wolf skill trinkets. It restricts equipping to a Wolf's wolf_skill Curios slot, gives
 * every such item the enchanted glint, and declares the cooldown and cast hooks that subclasses
 * implement. The static helpers are shared by the skills: findTarget picks whom to hit, and
 * dealTrueDamage sets health directly when a hit leaves it unchanged. boxDistanceSqr measures
 * reach to a target's box, and hasSkillBook checks the first six wolf_skill slots.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

// ─── 基类 ─────────────────────────────────────────────────────────────────────
public abstract class WolfSkillTrinketItem extends Item implements ICurioItem {

    public WolfSkillTrinketItem(Properties properties) {
        super(properties);
    }

    // ── 通用行为 ──────────────────────────────────────────────────────────────

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;   // 所有技能饰品都自带附魔光效
    }

    /** 激活冷却（ticks）。子类覆写。 */
    public abstract int getCooldownTicks();

    /** 由子类实现：执行技能效果，成功施放时返回 true。 */
    public abstract boolean cast(ServerLevel level, Wolf wolf);

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return slotContext.entity() instanceof Wolf
                && "wolf_skill".equals(slotContext.identifier());
    }

    // ── Wolf 绑定检测 ─────────────────────────────────────────────────────────

    /** 狼的 wolf_skill 槽位（前 6 格）中是否装有对应技能书。 */
    public static boolean hasSkillBook(Wolf wolf, Item skill) {
        // Yields false when the wolf has no Curios inventory or no wolf_skill handler, and scans
        // at most six slots.
        return CuriosApi.getCuriosInventory(wolf)
                .flatMap(h -> h.getStacksHandler("wolf_skill"))
                .map(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    for (int i = 0; i < Math.min(stacks.getSlots(), 6); i++) {
                        if (stacks.getStackInSlot(i).is(skill)) return true;
                    }
                    return false;
                })
                .orElse(false);
    }

    // ── 目标查找 ──────────────────────────────────────────────────────────────

    /**
     * 自动瞄准最近的敌对生物（视线检测）。范围内有当前目标则优先。
     */
    public static LivingEntity findTarget(ServerLevel level, Wolf wolf, double range) {
        // 优先当前目标
        LivingEntity current = wolf.getTarget();
        // A live current target in range wins even without line of sight and even if it is not an
        // Enemy; a dead one falls through to the search.
        if (current != null && current.isAlive()
                && boxDistanceSqr(wolf, current) <= range * range) {
            return current;
        }
        // 视线内最近敌对
        AABB box = wolf.getBoundingBox().inflate(range);
        // The query box is a cube, so the squared-distance check below trims its corners.
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e.isAlive()
                        && e instanceof Enemy
                        && e != wolf.getOwner()
                        && wolf.getSensing().hasLineOfSight(e));
        LivingEntity nearest = null;
        double minDist = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            double d = boxDistanceSqr(wolf, e);
            // Strict less-than keeps the earlier candidate on a tie; returns null when nothing
            // qualifies.
            if (d <= range * range && d < minDist) { minDist = d; nearest = e; }
        }
        return nearest;
    }

    // ── 真实伤害 ──────────────────────────────────────────────────────────────

    /**
     * 对目标施加音波伤害。
     * 若伤害未使生命值降低，则直接扣减生命值，归零时判定死亡。
     */
    public static void dealTrueDamage(ServerLevel level, Wolf wolf, LivingEntity target, float amount) {
        float prevHealth = target.getHealth();
        // Clearing invulnerableTime lets this hit land even right after another hit.
        target.invulnerableTime = 0;
        target.hurt(level.damageSources().sonicBoom(wolf), amount);
        // The fallback runs only when health did not drop at all; a merely reduced hit keeps its
        // result. Example: health 20 and amount 8, fully absorbed, gives 12; amount 30 clamps to 0
        // and calls die.
        if (target.isAlive() && target.getHealth() >= prevHealth) {
            float nh = Math.max(0, prevHealth - amount);
            target.setHealth(nh);
            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.0f, 1.2f);
            if (nh <= 0) {
                target.die(level.damageSources().sonicBoom(wolf));
            }
        }
    }

    protected static double boxDistanceSqr(Wolf wolf, LivingEntity target) {
        AABB box = target.getBoundingBox();
        // Clamps the wolf's feet position into the target's box to get the nearest point, so a
        // wolf inside the box yields 0. Example: a wolf at (0, 64, 0) and a box spanning x 3 to
        // 3.6 gives 9.0.
        double tx = Mth.clamp(wolf.getX(), box.minX, box.maxX);
        double ty = Mth.clamp(wolf.getY(), box.minY, box.maxY);
        double tz = Mth.clamp(wolf.getZ(), box.minZ, box.maxZ);
        return wolf.distanceToSqr(tx, ty, tz);
    }
}
