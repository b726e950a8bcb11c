/*
 * Carries a client request to spend one personality point on a chosen stat of a wolf, encoded as
 * two varints. handle defers its work to the server game thread. It then drops the request
 * silently unless the sender is a server player and the id resolves to a tamed wolf owned by that
 * player within 8 blocks. The player must also still wear the inheritance trinket. Only then does
 * WolfFeedbackHandler.allocate run, and a false result sends an action-bar message.
 */
package org.selmelix.gtfrcore.hero_wolf.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.selmelix.gtfrcore.hero_wolf.handler.WolfFeedbackHandler;
import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;

/**
 * C→S：分配性格点数。
 *
 * <p>服务端再次校验遗物佩戴 → 调用 {@link WolfFeedbackHandler#allocate}。</p>
 *
 * @param wolfEntityId 目标狼
 * @param stat         属性下标
 */
public record AllocatePointPayload(int wolfEntityId, int stat) implements CustomPacketPayload {

    public static final Type<AllocatePointPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("hero_wolf", "allocate_point"));

    /**
     * Field order matters: the encoder writes the wolf id and then the stat, and the decoder reads
     * them back in that same order through the record constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, AllocatePointPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.wolfEntityId);
                        buf.writeVarInt(p.stat);
                    },
                    buf -> new AllocatePointPayload(buf.readVarInt(), buf.readVarInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AllocatePointPayload payload, IPayloadContext context) {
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
            // Compares squared distance, so 64.0 is a radius of 8 blocks; the square root is never
            // taken.
            if (sp.distanceToSqr(wolf) > 64.0) {
                return;
            }
            // 再次校验佩戴遗物（客户端 UI 可能被篡改）
            if (!InheritTrinketItem.isWearing(sp)) {
                return;
            }
            boolean ok = WolfFeedbackHandler.allocate(wolf, payload.stat);
            if (!ok) {
                sp.displayClientMessage(Component.translatable("message.hero_wolf.feedback_no_points"), true);
            }
        });
    }
}
