// Stand-in for NeoForge's PacketDistributor (not served here): the integrated client sends a payload to the server through its codec.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Encodes each payload with its type's codec, decodes it and runs the server handler as the client's player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player sender = serverPlayer(Minecraft.getInstance().player);
        receive(payload, sender);
        for (CustomPacketPayload other : payloads) {
            receive(other, sender);
        }
    }

    private static Player serverPlayer(Player clientPlayer) {
        if (clientPlayer instanceof ServerPlayer || clientPlayer.getServer() == null) {
            return clientPlayer;
        }
        ServerPlayer serverPlayer = clientPlayer.getServer().getPlayerList().getPlayer(clientPlayer.getUUID());
        return serverPlayer != null ? serverPlayer : clientPlayer;
    }

    private static <T extends CustomPacketPayload> void receive(CustomPacketPayload payload, Player sender) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.toServer(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the server");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(sender.level().registryAccess());
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        registration.codec().encode(buf, typed);
        T decoded = registration.codec().decode(buf);
        // The handler runs at once, on this thread, with a context that gives only the player.
        // NeoForge sends the payload over the connection, and the server handles it when it
        // arrives.
        registration.handler().handle(decoded, () -> sender);
    }
}
