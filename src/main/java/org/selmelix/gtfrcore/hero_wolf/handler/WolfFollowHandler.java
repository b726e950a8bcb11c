/*
 * Keeps each tame wolf near its owning player on the server. Every 5 game ticks, each level heals
 * the wolves its players own. Wolves that are not sitting and have no target walk toward the owner
 * when more than 3 blocks away, and teleport beside the owner when more than 15 blocks away. When
 * a player dies, their tame wolves within 64 blocks are captured as StoredWolf records, removed
 * and handed to WolfSavedData. On respawn the records are spawned again, and the saved ID is moved
 * to each new UUID. Wolves left in another dimension either go to the owner at once or are queued
 * and teleported on the next server tick, all via teleportWolfToOwner and findSafePosition.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.data.StoredWolf;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.item.VitalCharmItem;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 驯服狼的跟随、传送与死亡收容系统。
 *
 * <p>行为策略：
 * <ol>
 *   <li>距离主人 3 格以内 → 不主动跟随。</li>
 *   <li>距离拉开至 3 格以上 → 主动寻路走向主人。</li>
 *   <li>距离拉开至 15 格以上 → 在主人附近的空气位置就地传送一次。</li>
 *   <li>主人跨维度时，把其他维度中未坐下的狼传送到主人身边。</li>
 * </ol>
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfFollowHandler {

    /** 超过该距离开始主动走向主人（9 = 3 格） */
    private static final double FOLLOW_START_DISTANCE_SQ = 9.0D;
    /** 超过该距离直接传送（15 格 = 225） */
    private static final double TELEPORT_DISTANCE_SQ = 225.0D;
    /** 跟随时的寻路速度。 */
    private static final float FOLLOW_SPEED = 1.2F;
    /** 每 X 个 tick 检查一次（避免每个狼每 tick 都算） */
    private static final int FOLLOW_INTERVAL = 5;
    /** 扫描半径：大于传送距离，确保超过 15 格的狼也能被找到 */
    private static final double SCAN_RADIUS = 32.0D;
    /** 死亡收容半径 */
    private static final double DEATH_SCAN_RADIUS = 64.0D;

    /**
     * 玩家死亡：收容附近所有已驯服且归该玩家所有的狼，存入存档并移除实体。
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Only ServerPlayer deaths are handled, so wolf and mob deaths pass straight through.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerId = player.getUUID();
        WolfSavedData saved = WolfSavedData.get(player.getServer());
        List<StoredWolf> wolves = new ArrayList<>();

        ServerLevel level = player.serverLevel();
        // inflate grows the box by 64 on every side, so the search area is a cube. A wolf 60
        // blocks away on x and 60 on z is still found.
        AABB box = player.getBoundingBox().inflate(DEATH_SCAN_RADIUS);
        for (Wolf wolf : level.getEntitiesOfClass(Wolf.class, box)) {
            if (!wolf.isTame()) continue;
            // Comparing from playerId keeps this null-tolerant: an ownerless wolf returns false
            // here instead of failing.
            if (!playerId.equals(wolf.getOwnerUUID())) continue;

            // The number from assignId goes into the captured record so it can travel with the
            // wolf until respawn.
            int id = saved.assignId(playerId, wolf.getUUID());
            wolves.add(StoredWolf.capture(wolf, id));
            // 移除狼：下面存 record，然后玩家复活时再 spawn。
            wolf.discard();
        }
        // store is reached even when no wolf matched, so an empty list is handed over in that
        // case.
        saved.store(playerId, wolves);
    }

    /**
     * 玩家复活：取回之前存档的狼，重新召回到玩家身边。
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        UUID playerId = player.getUUID();
        WolfSavedData saved = WolfSavedData.get(player.getServer());
        List<StoredWolf> wolves = saved.takeStored(playerId);
        // A respawn with nothing stored leaves the player alone.
        if (wolves.isEmpty()) return;

        ServerLevel level = player.serverLevel();
        for (StoredWolf stored : wolves) {
            // spawn returns an entity that is not yet in the level; it only joins at
            // addFreshEntity below, after its position and saved UUID are set.
            Wolf wolf = stored.spawn(level, player);
            // 站位略微错开，避免多狼重叠卡死。
            Vec3 pos = findSafePosition(player);
            wolf.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0.0F);
            // Position and facing are set before the wolf enters the level, so it never appears at
            // the spawn default.
            // UUID 会变：把 savedata 中的老 wolfUuid 迁移到新实体 UUID（加入世界前，名字才找得到）。
            saved.reassignUuid(playerId, stored.getWolfUuid(), wolf.getUUID());
            // Adding the wolf fires EntityJoinLevelEvent. The cross-dimension check in
            // onWolfJoinLevel returns early because the wolf is already in the owner's level, and
            // WolfIdHandler can find the custom name under the migrated UUID.
            level.addFreshEntity(wolf);
        }
    }

    /** 加入世界时与主人不在同一维度的狼，下一 server tick 由 {@link #onServerTick} 批量传送。 */
    private static final List<Wolf> pendingCrossDimReturns = new ArrayList<>();

    /**
     * 玩家跨维度时：把其他维度中属于该玩家且未坐下的狼传送到主人身边。
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        MinecraftServer server = player.getServer();
        if (server == null) return;

        UUID playerId = player.getUUID();
        List<Wolf> toTeleport = new ArrayList<>();

        // 收集其他维度中属于该玩家的狼
        for (ServerLevel lvl : server.getAllLevels()) {
            // Wolves in the player's new level are skipped; the per-level follow tick deals with
            // those.
            if (lvl == player.serverLevel()) continue;
            // getAllEntities only covers loaded entities, so wolves in unloaded chunks of other
            // dimensions stay where they are.
            for (Entity entity : lvl.getAllEntities()) {
                if (!(entity instanceof Wolf wolf)) continue;
                // This uses the sit order (isOrderedToSit), whereas onLevelTick checks the sitting
                // pose.
                if (!wolf.isTame() || wolf.isOrderedToSit()) continue;
                if (!playerId.equals(wolf.getOwnerUUID())) continue;
                toTeleport.add(wolf);
            }
        }

        // The teleport runs after the scan, so no level loses entities while its entity list is
        // still being iterated.
        for (Wolf wolf : toTeleport) {
            teleportWolfToOwner(wolf, player);
        }
    }

    /**
     * 狼加入世界时，若它与主人不在同一维度，则收集到列表，下一 server tick 再传送，
     * 不在加入世界的过程中直接添加新实体。
     */
    @SubscribeEvent
    public static void onWolfJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame() || wolf.isOrderedToSit()) return;

        UUID ownerId = wolf.getOwnerUUID();
        if (ownerId == null) return;

        MinecraftServer server = wolf.getServer();
        if (server == null) return;

        // getPlayer returns null for an offline owner, and such a wolf is simply left in place.
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
        if (owner == null) return;

        if (owner.serverLevel() == wolf.level()) return;

        // 延迟到下一 server tick 处理。
        pendingCrossDimReturns.add(wolf);
    }

    /**
     * 每 server tick 结束时批量处理待传送的狼。
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (pendingCrossDimReturns.isEmpty()) return;

        // The queue is copied and cleared before the loop. Wolves queued while the batch runs, for
        // example by join events from addDuringTeleport, land in the fresh list for the next tick
        // instead of the list being iterated.
        List<Wolf> batch = new ArrayList<>(pendingCrossDimReturns);
        pendingCrossDimReturns.clear();

        for (Wolf wolf : batch) {
            // Between being queued and this tick, a wolf may have died or been removed.
            if (!wolf.isAlive() || wolf.getServer() == null) continue;

            UUID ownerId = wolf.getOwnerUUID();
            if (ownerId == null) continue;

            ServerPlayer owner = wolf.getServer().getPlayerList().getPlayer(ownerId);
            if (owner == null) continue;

            // 玩家可能在处理间隙又回到狼的维度了
            if (owner.serverLevel() == wolf.level()) continue;

            teleportWolfToOwner(wolf, owner);
        }
    }

    /**
     * 把一只狼传送到主人身边。
     *
     * <p><b>同维度</b>：直接移动到主人附近。</p>
     *
     * <p><b>跨维度</b>：在主人所在维度新建一只副本，用 {@link Entity#restoreFrom} 复制旧实体的数据，
     * 再以换维度的原因移除旧实体。UUID 因此改变，savedata 里登记的 UUID 在此一并迁移。</p>
     */
    public static void teleportWolfToOwner(Wolf wolf, ServerPlayer owner) {
        // One position is chosen up front and serves both the same-level move and the cross-level
        // copy.
        Vec3 pos = findSafePosition(owner);

        // Same level: the original entity keeps its UUID, so saved data needs no migration.
        if (wolf.level() == owner.serverLevel()) {
            // 同维度：直接改位置，保留原实体。
            wolf.moveTo(pos.x, pos.y, pos.z, owner.getYRot(), 0.0f);
            return;
        }

        // 跨维度：新建副本替换旧实体。
        Wolf newWolf = (Wolf) wolf.getType().create(owner.serverLevel());
        // If create fails, the method returns before the old wolf is removed, so the wolf is never
        // lost.
        if (newWolf == null) return;

        // restoreFrom：从旧实体复制数据。
        newWolf.restoreFrom(wolf);
        newWolf.moveTo(pos.x, pos.y, pos.z, owner.getYRot(), 0.0f);
        newWolf.setYHeadRot(owner.getYRot());
        // 旧 wolf 以"离开本维度"的原因移除。
        wolf.setRemoved(Entity.RemovalReason.CHANGED_DIMENSION);
        // The copy is placed and rotated before it is added, so it appears directly beside the
        // owner.
        owner.serverLevel().addDuringTeleport(newWolf);

        // savedata 里登记了旧 wolfUuid，迁移到新 UUID。
        UUID ownerId = newWolf.getOwnerUUID();
        if (ownerId != null) {
            // At this point wolf.getUUID() is still the old entity's UUID, and newWolf.getUUID()
            // is the replacement's UUID.
            WolfSavedData.get(owner.getServer()).reassignUuid(ownerId, wolf.getUUID(), newWolf.getUUID());
        }

        // The copy receives the same attack-speed and hunt-goal setup that WolfIdHandler applies
        // on taming.
        WolfAttackSpeedHandler.removeLegacyDamageBoost(newWolf);
        WolfAttackSpeedHandler.ensureHuntGoal(newWolf);
    }

    /**
     * Runs after each server level's tick; for every player in that level it handles the wolves
     * that player owns.
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel().isClientSide()) return;
        ServerLevel level = (ServerLevel) event.getLevel();

        // 降频：每 FOLLOW_INTERVAL 个 tick 才扫描一次
        if (level.getGameTime() % FOLLOW_INTERVAL != 0) return;

        for (ServerPlayer owner : level.players()) {
            // The 32-block box reaches past the 15-block teleport distance. Wolves more than 32
            // blocks away on any axis are not seen by this scan.
            AABB box = owner.getBoundingBox().inflate(SCAN_RADIUS);
            for (Wolf wolf : level.getEntitiesOfClass(Wolf.class, box)) {
                if (!wolf.isTame()) continue;
                if (!owner.getUUID().equals(wolf.getOwnerUUID())) continue;

                // 自然回血：战斗中只有佩戴 VitalCharm 才回复。
                // 未驯服时的野生状态不参与这里（本分支仅 isTame 的狼进入）。
                if (wolf.getHealth() < wolf.getMaxHealth()
                    && (wolf.getTarget() == null || hasVitalCharm(wolf))) {
                    // The heal amount is per scan, so it applies once every 5 ticks. A wolf with a
                    // target heals only when it wears a VitalCharm.
                    wolf.heal(AccessoryConfig.get().wolf_base.natural_regen_per_interval);
                }

                // 坐下 → 完全静止，不自动归位。
                if (wolf.isInSittingPose()) continue;
                // 战斗中 → 不传送不跟随。
                if (wolf.getTarget() != null) continue;

                // Distances stay squared and are compared with squared thresholds. At 16 blocks,
                // 256 > 225 means teleport. At 10 blocks, 100 lies between 9 and 225, so the wolf
                // walks. At 2 blocks, 4 ≤ 9, so nothing happens.
                double distSq = wolf.distanceToSqr(owner);

                // 在 15 格外才传送。地点选玩家附近的空气位置。
                if (distSq > TELEPORT_DISTANCE_SQ) {
                    Vec3 pos = findSafePosition(owner);
                    wolf.teleportTo(pos.x, pos.y, pos.z);
                    // Stopping navigation keeps a path planned from the old spot from pulling the
                    // wolf back.
                    wolf.getNavigation().stop();
                    continue;
                }

                // 3-15 格区间：主动走向玩家
                if (distSq > FOLLOW_START_DISTANCE_SQ && !wolf.getNavigation().isInProgress()) {
                    wolf.getNavigation().moveTo(owner, FOLLOW_SPEED);
                }
            }
        }
    }

    /**
     * 在玩家附近找一个可以站狼的位置（脚下与头部两格均为空气）。
     * 策略：在玩家周围水平 ±2 格范围内随机尝试 10 次，找到就返回；找不到就放在玩家 x 方向偏移一格处。
     */
    private static Vec3 findSafePosition(ServerPlayer player) {
        Vec3 playerPos = player.position();
        RandomSource random = player.getRandom();

        for (int i = 0; i < 10; i++) {
            // (nextDouble() - 0.5) * 4 gives an offset in [-2, 2). A draw of 0.9, for example,
            // gives +1.6 blocks.
            double x = playerPos.x + (random.nextDouble() - 0.5) * 4.0;
            double z = playerPos.z + (random.nextDouble() - 0.5) * 4.0;
            // 用玩家当前高度
            double y = playerPos.y;

            // Mth.floor rounds toward negative infinity, so x = -0.3 maps to block -1, not 0.
            BlockPos blockPos = new BlockPos(
                Mth.floor(x), Mth.floor(y), Mth.floor(z));
            Level level = player.level();
            // Only the feet block and the block above are tested. A hit returns the unrounded
            // random coordinates at the player's exact height.
            if (level.getBlockState(blockPos).isAir() && level.getBlockState(blockPos.above()).isAir()) {
                return new Vec3(x, y, z);
            }
        }

        // 兜底：放在玩家 x 方向偏移一格处
        return playerPos.add(1.0, 0.0, 0.0);
    }

    /** 狼的 wolf_charm 饰品槽里是否戴着 VitalCharm。 */
    private static boolean hasVitalCharm(Wolf wolf) {
        // The Optional is empty when the wolf has no Curios inventory or no "wolf_charm" slot
        // type, and both cases give false.
        return CuriosApi.getCuriosInventory(wolf)
            .flatMap(h -> h.getStacksHandler("wolf_charm"))
            .map(sh -> {
                var stacks = sh.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    // Any slot holding a VitalCharmItem is enough; empty stacks fail the
                    // instanceof check.
                    if (stacks.getStackInSlot(i).getItem() instanceof VitalCharmItem)
                        return true;
                }
                return false;
            })
            .orElse(false);
    }
}
