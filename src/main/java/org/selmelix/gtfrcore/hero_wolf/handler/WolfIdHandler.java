/*
 * Hooks taming, wolf death and level joins to WolfSavedData. A tame is cancelled with an
 * action-bar message when ownsWolf finds any sign that the player already has a wolf: a
 * WolfSoulItem, a stored record, or a loaded tame wolf in any level. Otherwise the wolf gets a
 * number and WolfAttackSpeedHandler setup. Tame wolf deaths are reported to saved data, and wolves
 * joining a level get back any custom name saved under their current UUID.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSoulItem;

/**
 * 驯服与编号事件钩子：
 * <ul>
 *   <li>驯服时：每位玩家只允许拥有一只狼，已拥有则取消驯服并提示；否则为该狼登记编号。</li>
 *   <li>狼死亡时：通知 {@link WolfSavedData#onWolfDeath}。</li>
 *   <li>狼加入世界时：恢复 savedata 里记录的自定义名。</li>
 * </ul>
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfIdHandler {

    /**
     * 检测玩家是否"已经拥有一只狼"。任一成立即禁止驯服：
     * <ol>
     *   <li>背包或末影箱里有狼魂物品。</li>
     *   <li>SavedData 里有该玩家的暂存记录。</li>
     *   <li>所有维度已加载的实体中有该玩家名下的 tamed Wolf。</li>
     * </ol>
     */
    private static boolean ownsWolf(Player player) {
        // Non-server players never count as owners, so the limit is only checked on the server.
        if (!(player instanceof ServerPlayer sp)) return false;

        // ① 背包或末影箱里已有狼魂物品 → 算拥有。
        for (ItemStack stack : sp.getInventory().items) {
            if (stack.getItem() instanceof WolfSoulItem) return true;
        }
        PlayerEnderChestContainer enderChest = sp.getEnderChestInventory();
        for (int i = 0; i < enderChest.getContainerSize(); i++) {
            if (enderChest.getItem(i).getItem() instanceof WolfSoulItem) return true;
        }

        // ② SavedData 有该玩家的暂存记录 → 算有。
        WolfSavedData data = WolfSavedData.get(sp.getServer());
        // Records written by WolfFollowHandler.onPlayerDeath can count here, depending on what
        // hasStored reports.
        if (data.hasStored(sp.getUUID())) return true;

        // ③ 已驯服的 Wolf 实体 → 算有。
        for (ServerLevel level : sp.getServer().getAllLevels()) {
            // The box spans ±30,000,000 horizontally and -512 to 1024 vertically.
            // getEntitiesOfClass still only sees loaded entities, and the predicate filters them
            // while they are collected.
            List<Wolf> list = level.getEntitiesOfClass(
                Wolf.class,
                new AABB(-30_000_000, -512, -30_000_000, 30_000_000, 1024, 30_000_000),
                w -> w.isTame() && sp.getUUID().equals(w.getOwnerUUID()));
            if (!list.isEmpty()) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onAnimalTame(AnimalTameEvent event) {
        if (!(event.getAnimal() instanceof Wolf wolf)) return;
        // Only the server side acts; client-side tame events fall through untouched.
        if (wolf.level() instanceof ServerLevel level) {
            Player tamer = event.getTamer();

            // 只允许一只狼：玩家已经拥有一只（背包/末影箱/SavedData/存活实体任一）就禁止再次驯服。
            if (ownsWolf(tamer)) {
                // Cancelling AnimalTameEvent stops the wolf from becoming tame.
                event.setCanceled(true);
                if (tamer instanceof ServerPlayer sp) {
                    // Passing true shows the message on the action bar instead of in chat.
                    sp.displayClientMessage(
                        Component.translatable("message.hero_wolf.only_one_wolf"),
                        true
                    );
                }
                return;
            }

            // 为该玩家登记这只狼的编号。
            WolfSavedData saved = WolfSavedData.get(level.getServer());
            // The wolf's UUID is registered under the tamer right away.
            saved.assignId(tamer.getUUID(), wolf.getUUID());

            // 移除旧版攻击力加成，并确保狩猎目标 AI 已加入。
            WolfAttackSpeedHandler.removeLegacyDamageBoost(wolf);
            WolfAttackSpeedHandler.ensureHuntGoal(wolf);
        }
    }

    /**
     * 驯服狼死亡：通知 SavedData 该狼已死亡。
     */
    @SubscribeEvent
    public static void onWolfDeath(LivingDeathEvent event) {
        // A death cancelled by another listener means the wolf survives, so saved data is left
        // alone.
        if (event.isCanceled()) return;
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        if (!wolf.isTame()) return;
        UUID ownerId = wolf.getOwnerUUID();
        if (ownerId == null) return;

        // The wolf's current UUID is passed, so the record must already have been migrated after
        // any respawn or cross-dimension copy.
        WolfSavedData.get(level.getServer()).onWolfDeath(ownerId, wolf.getUUID());
    }

    /**
     * 每只驯服狼加入世界时都恢复 savedata 里记录的自定义名。
     */
    @SubscribeEvent
    public static void onWolfJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        if (!wolf.isTame()) return;
        UUID ownerId = wolf.getOwnerUUID();
        if (ownerId == null) return;

        // The lookup uses the UUID the wolf has now, which is why the other handlers reassign
        // UUIDs before the new entity is added.
        String custom = WolfSavedData.get(level.getServer()).getCustomId(ownerId, wolf.getUUID());
        // With no saved name, or an empty one, the wolf keeps whatever name it already had.
        if (custom == null || custom.isEmpty()) return;
        wolf.setCustomName(Component.literal(custom));
        wolf.setCustomNameVisible(true);
    }
}
