/*
 * Lets a client ask the server to open a storage view tied to one of its wolves, sending only the
 * wolf's entity id as a varint. The handler runs on the server thread and repeats the ownership
 * and 8-block distance checks used by the other payloads. It then picks the first storage that
 * applies: a Sophisticated Backpacks backpack carried by the wolf when that mod is loaded,
 * otherwise the player's own ender chest if the wolf holds one. With neither, the request does
 * nothing.
 */
package org.selmelix.gtfrcore.hero_wolf.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.inventory.ChestMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.selmelix.gtfrcore.hero_wolf.compat.sophisticated.SophisticatedBackpacksBridge;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;

/**
 * C→S：打开狼的背包/末影箱。
 *
 * <h3>行为决策树</h3>
 * <ol>
 *   <li>狼存放了 SB 背包且 {@code sophisticatedbackpacks} 已加载 →
 *       打开 SB 背包菜单（{@link SophisticatedBackpacksBridge#openBackpack}）</li>
 *   <li>否则尝试 {@link WolfMenu#findEnderChestSlot}：找到末影箱就打开末影箱视图</li>
 *   <li>都没有 → 不做任何事</li>
 * </ol>
 */
public record OpenWolfBackpackPayload(int wolfEntityId) implements CustomPacketPayload {

    public static final Type<OpenWolfBackpackPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("hero_wolf", "open_wolf_backpack"));

    public static final StreamCodec<FriendlyByteBuf, OpenWolfBackpackPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> buf.writeVarInt(p.wolfEntityId),
                    buf -> new OpenWolfBackpackPayload(buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenWolfBackpackPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) {
                return;
            }
            Entity entity = sp.level().getEntity(payload.wolfEntityId);
            if (!(entity instanceof Wolf wolf)) {
                return;
            }
            if (!wolf.isTame() || !sp.getUUID().equals(wolf.getOwnerUUID())) {
                return;
            }
            if (sp.distanceToSqr(wolf) > 64.0) {
                return;
            }
            // 优先 SB 餐袋
            if (SophisticatedBackpacksBridge.isLoaded()
                    && SophisticatedBackpacksBridge.findBackpackSlot(wolf) >= 0) {
                SophisticatedBackpacksBridge.openBackpack(sp, wolf);
                return;
            }
            // 次选末影箱：直接打开玩家末影箱视图
            if (WolfMenu.findEnderChestSlot(wolf) >= 0) {
                // Wraps the player's own ender chest inventory in a three-row chest layout, so the
                // ender chest found on the wolf only gates access to it.
                sp.openMenu(new SimpleMenuProvider(
                        (windowId, inv, p) -> ChestMenu.threeRows(
                                windowId, inv, sp.getEnderChestInventory()),
                        Component.translatable("container.enderchest")
                ));
            }
        });
    }
}
