/*
 * Right-click item that gathers every living tame wolf the user owns from every level on the
 * server and teleports each one to the user, sitting or not. Only the server side acts. The result
 * shows on the action bar: the number of recalled wolves on success, or a no-wolves message with a
 * failed result otherwise.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.selmelix.gtfrcore.hero_wolf.handler.WolfFollowHandler;

/**
 * 召回铃 (RECALL_BELL)
 * ──────────────────────
 * 右键：把玩家在所有维度中已驯服的狼召回身边（包括坐下的狼）。
 * 传送沿用 {@link WolfFollowHandler#teleportWolfToOwner}，跨维度时 id 一并迁移。
 */
public class RecallBellItem extends Item {

    public RecallBellItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.recall_bell.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client just passes; the wolves are moved on the server.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.pass(stack);
        }

        // 先收集再传送：跨维度传送会从所在维度移除实体
        List<Wolf> wolves = new ArrayList<>();
        for (ServerLevel lvl : serverLevel.getServer().getAllLevels()) {
            for (Entity entity : lvl.getAllEntities()) {
                // Ownership is checked by comparing the player's UUID with the wolf's owner UUID,
                // so a wolf with no owner gives null and never matches. Sitting state is not
                // checked, so sitting wolves come along too.
                if (entity instanceof Wolf wolf && wolf.isAlive() && wolf.isTame()
                        && serverPlayer.getUUID().equals(wolf.getOwnerUUID())) {
                    wolves.add(wolf);
                }
            }
        }
        if (wolves.isEmpty()) {
            serverPlayer.displayClientMessage(Component.translatable("message.hero_wolf.recall_bell_none"), true);
            // A fail result tells the game that this use did nothing.
            return InteractionResultHolder.fail(stack);
        }

        for (Wolf wolf : wolves) {
            // The teleport helper gets wolves from any level here, not only from the player's own
            // level.
            WolfFollowHandler.teleportWolfToOwner(wolf, serverPlayer);
        }
        serverLevel.playSound(null, serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                SoundEvents.WOLF_HOWL, SoundSource.PLAYERS, 1.0f, 1.0f);
        serverPlayer.displayClientMessage(
                Component.translatable("message.hero_wolf.recall_bell", wolves.size()), true);
        return InteractionResultHolder.consume(stack);
    }
}
