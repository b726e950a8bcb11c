/*
 * Intercepts an owner's empty-hand interaction with their own tame wolf. Sneaking toggles the sit
 * order on the server. A plain click opens WolfMenu, with the wolf's entity id, saved number and
 * display string written to the opening buffer. Interactions with an item in hand, or with wolves
 * the player does not own, are left to normal handling.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;

@EventBusSubscriber(modid = "hero_wolf")
public class WolfGuiHandler {

    /**
     * 捕获主人与自己的驯服狼的交互事件。Shift+空手 = 坐下切换；空手 = 打开狼 GUI。
     * 手里有物品时不拦截。
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        // Ownerless wolves and other players' wolves fail this check, since equals(null) is false.
        if (!event.getEntity().getUUID().equals(wolf.getOwnerUUID())) return;

        boolean emptyHand = event.getItemStack().isEmpty();

        // Shift + 空手：坐下切换；手里有物品时不拦截。
        if (event.getEntity().isShiftKeyDown()) {
            if (!emptyHand) return;
            // Both sides cancel so vanilla handling does not also run. sidedSuccess yields SUCCESS
            // on the client and CONSUME on the server.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.sidedSuccess(wolf.level().isClientSide()));
            if (!wolf.level().isClientSide()) {
                // Changing the sit order, stopping jumps and halting navigation together make the
                // wolf stop at once, not after finishing its current path.
                wolf.setOrderedToSit(!wolf.isOrderedToSit());
                wolf.setJumping(false);
                wolf.getNavigation().stop();
            }
            return;
        }

        // 普通空手：打开狼 GUI。手里有物品时不拦截。
        if (!emptyHand) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(wolf.level().isClientSide()));

        // The menu is opened only from the server player, and the client is given the data it
        // needs through the buffer.
        if (event.getEntity() instanceof ServerPlayer player) {
            WolfSavedData saved = WolfSavedData.get(player.getServer());
            UUID ownerId = player.getUUID();
            Integer id = saved.getId(ownerId, wolf.getUUID());
            String display = saved.getDisplayId(ownerId, wolf.getUUID());

            player.openMenu(new SimpleMenuProvider(
                (windowId, inv, p) -> new WolfMenu(windowId, inv, wolf),
                wolf.getDisplayName()
            ), buf -> {
                // The network entity id is sent, not the UUID, for finding the wolf on the client.
                buf.writeVarInt(wolf.getId());
                // A wolf with no saved number is sent as 0.
                buf.writeVarInt(id != null ? id : 0);
                // writeUtf with a 64-character limit throws if the display string is longer.
                buf.writeUtf(display, 64);
            });
        }
    }
}
