/*
 * Submits a new display name for a tamed wolf from client to server. After the shared checks
 * (server player, tamed wolf owned by the sender, within 8 blocks), handle strips and truncates
 * the text. It then stores the name in per-server saved data and shows it on the entity as a
 * visible custom name; an empty name clears both.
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

import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;

/**
 * C→S：将新命名提交给服务端。
 *
 * <p>服务端再次校验所有权与距离，并调用：</p>
 * <ol>
 *   <li>{@link WolfSavedData#setCustomId} → 写入 SavedData</li>
 *   <li>{@link Wolf#setCustomName} + {@link Wolf#setCustomNameVisible} → 显示在狼头顶</li>
 * </ol>
 *
 * <p>payload 上限：customId 16 字符。</p>
 */
public record RenameWolfPayload(int wolfEntityId, String customId) implements CustomPacketPayload {

    /**
     * handle caps the stored name at 16 characters. The codec's looser limit of MAX_LENGTH * 3 =
     * 48 means a 30-character request still decodes and is then cut to its first 16.
     */
    public static final int MAX_LENGTH = 16;

    public static final Type<RenameWolfPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("hero_wolf", "rename_wolf"));

    public static final StreamCodec<FriendlyByteBuf, RenameWolfPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeVarInt(p.wolfEntityId);
                        buf.writeUtf(p.customId, MAX_LENGTH * 3);
                    },
                    buf -> new RenameWolfPayload(buf.readVarInt(), buf.readUtf(MAX_LENGTH * 3))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** 服务端接收处理。 */
    public static void handle(RenameWolfPayload payload, IPayloadContext context) {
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
            // Stripping happens before the length check, so surrounding whitespace never counts
            // toward the limit and an all-space name becomes empty.
            String raw = payload.customId.strip();
            if (raw.length() > MAX_LENGTH) {
                raw = raw.substring(0, MAX_LENGTH);
            }
            // Saved data is written before the entity is changed. It is keyed by the owner's and
            // the wolf's UUIDs rather than the entity id, which only identifies the wolf within
            // the running session.
            WolfSavedData.get(sp.getServer())
                    .setCustomId(sp.getUUID(), wolf.getUUID(), raw.isEmpty() ? null : raw);
            if (raw.isEmpty()) {
                wolf.setCustomName(null);
            } else {
                wolf.setCustomName(Component.literal(raw));
                wolf.setCustomNameVisible(true);
            }
        });
    }
}
