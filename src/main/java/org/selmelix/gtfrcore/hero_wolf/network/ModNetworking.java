/*
 * Registers the three client-to-server payloads with NeoForge when the mod bus fires the payload
 * registration event. Each payload type is paired with its stream codec and static handler.
 * Nothing here runs per packet; it only wires types to handlers once during startup.
 */
package org.selmelix.gtfrcore.hero_wolf.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 网络注册入口：订阅 {@link RegisterPayloadHandlersEvent} 注册所有 C→S 包。
 *
 * <p>本模块 登记的 3 个 payload：</p>
 * <ol>
 *   <li>{@link RenameWolfPayload}：改名</li>
 *   <li>{@link OpenWolfBackpackPayload}：打开野狼餐袋/末影箱</li>
 *   <li>{@link AllocatePointPayload}：分配性格点数</li>
 * </ol>
 *
 * <p>所有 payload 均为 {@code playToServer}。</p>
 */
@EventBusSubscriber(modid = "hero_wolf", bus = EventBusSubscriber.Bus.MOD)
public class ModNetworking {

    private ModNetworking() {
    }

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Client and server must register the same version string here for these payloads to be
        // accepted.
        PayloadRegistrar registrar = event.registrar("1");

        // playToServer means these handlers fire only for packets a client sends to the server.
        registrar.playToServer(
                RenameWolfPayload.TYPE,
                RenameWolfPayload.STREAM_CODEC,
                (payload, context) -> RenameWolfPayload.handle(payload, context)
        );

        registrar.playToServer(
                OpenWolfBackpackPayload.TYPE,
                OpenWolfBackpackPayload.STREAM_CODEC,
                (payload, context) -> OpenWolfBackpackPayload.handle(payload, context)
        );

        registrar.playToServer(
                AllocatePointPayload.TYPE,
                AllocatePointPayload.STREAM_CODEC,
                (payload, context) -> AllocatePointPayload.handle(payload, context)
        );
    }
}
