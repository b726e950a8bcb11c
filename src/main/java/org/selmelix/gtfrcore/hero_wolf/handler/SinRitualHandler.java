/*
 * Runs a two-click sacrifice when a player right-clicks their own tamed wolf while holding a
 * SinItem. The first click stores the wolf and an expiry game time in two static maps keyed by
 * player UUID. A second click on the same wolf within 100 ticks then removes the player's
 * InheritTrinketItem curios and clears their effects. It also runs the xinhuo sacrifice, reports
 * the wolf's death to WolfSavedData, discards the wolf and uses up one SinItem outside creative
 * mode. The maps are in memory only, shared across all levels, and read or written only after the
 * client-side return.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.selmelix.gtfrcore.hero_wolf.compat.irons.IronsBridge;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;
import org.selmelix.gtfrcore.hero_wolf.item.SinItem;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 罪念仪式：手持罪念物品对自己的驯服狼右键时，触发一次"死亡询问"。
 * 第一次右键：提示玩家确认；第二次 5 秒内右键：执行退结 + 移除嫁祸饰品。
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class SinRitualHandler {

    private SinRitualHandler() {}

    /** 待确认的目标狼 UUID + 过期 game time */
    private static final Map<UUID, UUID> PENDING_WOLF = new HashMap<>();
    /**
     * An entry lasts from a first click until a confirmed second click. An expired entry is not
     * purged; it stays until the next first click overwrites it.
     */
    private static final Map<UUID, Long> PENDING_UNTIL = new HashMap<>();
    /** 5 秒确认窗口（100 tick） */
    private static final long CONFIRM_TICKS = 100L;

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Wolf wolf)) return;
        if (!(event.getItemStack().getItem() instanceof SinItem)) return;
        if (!wolf.isTame()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // 验证 owner
        if (!player.getUUID().equals(wolf.getOwnerUUID())) return;

        // Cancelling comes before the client-side return, so both sides consume the click and the
        // wolf's own interaction does not run.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(wolf.level().isClientSide));

        if (wolf.level().isClientSide) return;
        ServerLevel level = (ServerLevel) wolf.level();

        // 既未佩戴嫁祸饰品也未佩戴心火时拒绝仪式
        if (!InheritTrinketItem.isWearing(player)
                && !IronsBridge.xinhuoWearing.test(player)) {
            // A refusal shows on the action bar and leaves any pending request untouched.
            player.displayClientMessage(
                    Component.translatable("message.hero_wolf.sin_no_beleaguer"), true);
            return;
        }

        long now = level.getGameTime();
        Long until = PENDING_UNTIL.get(player.getUUID());
        // Confirmation needs three things: an entry, now no later than the deadline, and the same
        // wolf. For example, a first click at game time 1000 stores 1100. A click at 1100
        // confirms, while a click at 1101 starts a new request. Clicking a different wolf also
        // restarts the window, now for that wolf.
        boolean confirmed = until != null && now <= until
                && wolf.getUUID().equals(PENDING_WOLF.get(player.getUUID()));

        if (!confirmed) {
            // 第一次右键：询问确认
            PENDING_WOLF.put(player.getUUID(), wolf.getUUID());
            PENDING_UNTIL.put(player.getUUID(), now + CONFIRM_TICKS);
            player.displayClientMessage(Component.translatable("message.hero_wolf.sin_confirm"), false);
            level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                    SoundEvents.WOLF_WHINE, SoundSource.NEUTRAL, 1.0F, 0.8F);
            return;
        }

        // 第二次右键：执行处决
        PENDING_WOLF.remove(player.getUUID());
        // Clearing both entries means a later click must confirm again.
        PENDING_UNTIL.remove(player.getUUID());

        // 1. 拔下嫁祸饰品
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> {
            // Every slot of this curios slot type that holds an InheritTrinketItem is emptied, not
            // just the first. A player with no curios inventory or no such slot type skips this
            // step without error.
            handler.getStacksHandler(InheritTrinketItem.SLOT_ID).ifPresent(sh -> {
                var stacks = sh.getStacks();
                for (int i = 0; i < stacks.getSlots(); i++) {
                    if (stacks.getStackInSlot(i).getItem()
                            instanceof InheritTrinketItem) {
                        stacks.setStackInSlot(i, ItemStack.EMPTY);
                    }
                }
            });
        });
        InheritTrinketItem.clearAllEffects(player);

        // 2. 献祭心火
        IronsBridge.xinhuoSacrifice.accept(player);

        // 3. 退结 + 遗嘱
        WolfSavedData.get(level.getServer())
                .onWolfDeath(player.getUUID(), wolf.getUUID());

        // 4. 处决宿主
        double wx = wolf.getX(), wy = wolf.getY(), wz = wolf.getZ();
        // The position is saved first so the particles and sounds play where the wolf stood.
        // discard removes the wolf without a death event, which is why WolfSavedData is told
        // directly above.
        wolf.discard();
        if (!player.getAbilities().instabuild) {
            // The item is taken from the stack the event reports as held for this interaction.
            event.getItemStack().shrink(1);
        }

        // 5. 反馈仪式
        level.sendParticles(ParticleTypes.SOUL, wx, wy + 0.5, wz, 40, 0.4, 0.6, 0.4, 0.05);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, wx, wy + 0.5, wz, 20, 0.3, 0.4, 0.3, 0.02);
        level.playSound(null, wx, wy, wz, SoundEvents.WOLF_DEATH,
                SoundSource.NEUTRAL, 1.0F, 0.5F);
        level.playSound(null, wx, wy, wz, SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.NEUTRAL, 1.0F, 0.8F);

        player.displayClientMessage(Component.translatable("message.hero_wolf.sin_ritual_done"), false);
    }
}
