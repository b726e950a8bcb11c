/*
 * Every fifth game tick of each server level, tamed wolves that are not sitting and whose owner is
 * a player within 32 blocks may each cast one skill from their Curios "wolf_skill" slots.
 * Cooldowns live in a static map keyed by wolf UUID, holding one game-time deadline per slot for
 * up to six slots. An entry is created the first time a wolf is checked and removed when that wolf
 * dies. A slot fires only once its deadline has passed and the trinket's cast reports success.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * 统一 tick 调度：
 * 每 5 tick 检查主人附近未坐下的驯化狼的技能饰品栏，执行已冷却完毕的技能。
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfSkillHandler {

    /**
     * At 20 ticks per second, an interval of 5 checks each wolf at most four times a second.
     */
    private static final int     CHECK_INTERVAL = 5;   // tick 间隔
    /**
     * Applied on every axis, this gives a search box reaching 32 blocks past the player's box in
     * each direction.
     */
    private static final double  SCAN_RADIUS    = 32.0; // 扫描玩家周围多大范围
    private static final int     MAX_SLOTS      = 6;

    /** UUID → 各槽冷却截止 game-time */
    private static final Map<UUID, long[]> COOLDOWNS = new HashMap<>();

    // ── 统一 tick ────────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel().isClientSide()) return;
        ServerLevel level = (ServerLevel) event.getLevel();

        // 每 CHECK_INTERVAL tick 才检查一次，降低性能压力
        if (level.getGameTime() % CHECK_INTERVAL != 0) return;

        // 以每个在线玩家为中心，处理周围的狼
        for (ServerPlayer owner : level.players()) {
            AABB box = owner.getBoundingBox().inflate(SCAN_RADIUS);
            for (Wolf wolf : level.getEntitiesOfClass(Wolf.class, box)) {
                if (!wolf.isTame() || wolf.isOrderedToSit()) continue;
                // Only the owner's own scan handles a wolf, so a wolf standing near several
                // players is processed once per check.
                if (!owner.getUUID().equals(wolf.getOwnerUUID())) continue;
                tryCastSkills(level, wolf);
            }
        }
    }

    /** 检查狼的技能饰品，找第一个可用的执行 */
    private static void tryCastSkills(ServerLevel level, Wolf wolf) {
        ICurioStacksHandler stacksHandler = CuriosApi.getCuriosInventory(wolf)
                .flatMap(h -> h.getStacksHandler("wolf_skill"))
                .orElse(null);
        if (stacksHandler == null) return;

        IItemHandlerModifiable stacks = stacksHandler.getStacks();
        long now = level.getGameTime();
        // A new array is all zeros, so every slot is ready on the wolf's first check.
        long[] cooldowns = COOLDOWNS.computeIfAbsent(wolf.getUUID(), k -> new long[MAX_SLOTS]);

        // Slots past the sixth are ignored because the cooldown array has only six entries.
        for (int i = 0; i < Math.min(stacks.getSlots(), MAX_SLOTS); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (!(stack.getItem() instanceof WolfSkillTrinketItem skill)) continue;
            // Example: a cast at time 1000 with a 200-tick cooldown sets the deadline to 1200, so
            // checks from 1005 to 1195 skip this slot and 1200 may fire it.
            if (now < cooldowns[i]) continue;
            // A failed cast leaves this slot's cooldown unchanged and moves on to the next slot.
            if (!skill.cast(level, wolf)) continue;
            // 释放成功，记录冷却，每次检查只释放一个技能
            cooldowns[i] = now + skill.getCooldownTicks();
            // Stopping at the first success means lower-numbered slots take priority and at most
            // one skill fires per check.
            break;
        }
    }

    // ── 清理 ────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onWolfDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Wolf wolf) {
            // Removing the entry keeps dead wolves from piling up in the map.
            COOLDOWNS.remove(wolf.getUUID());
        }
    }
}
