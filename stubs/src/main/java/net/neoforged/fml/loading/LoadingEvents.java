// Stand-in for the loading stages NeoForge runs (not served here): registry events, attribute
// modification, payload registration, the client's registration events and the server's creation.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

final class LoadingEvents {
    private LoadingEvents() {}

    /** One RegisterEvent a registry: blocks, then armor materials (items hold them), items, the rest. */
    static void registries(IEventBus modBus) {
        BuiltInRegistries.bootStrap();
        List<Registry<?>> order = new ArrayList<>(List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ARMOR_MATERIAL, BuiltInRegistries.ITEM));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) if (!order.contains(registry)) order.add(registry);
        for (Registry<?> registry : order) modBus.post(new RegisterEvent(registry.key(), registry));
    }

    static void attributes(IEventBus modBus) {
        EntityAttributeModificationEvent event = new EntityAttributeModificationEvent();
        modBus.post(event);
        DefaultAttributes.apply(event);
    }

    static void payloads(IEventBus modBus) {
        PayloadRegistrar.clear();
        modBus.post(new RegisterPayloadHandlersEvent());
    }

    static void clientStart(IEventBus modBus) {
        new Minecraft(new User("Dev"));
    }

    static void clientRegistration(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterMenuScreensEvent());
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        mc.getEntityModels().registerAll(layers.getDefinitions());
        modBus.post(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher().getRenderers(), mc.getEntityModels()));
    }

    static MinecraftServer createServer(Path worldFolder) {
        return new MinecraftServer(worldFolder);
    }

    /** The integrated client's own player joins the overworld. */
    static void clientJoin(MinecraftServer server) {
        Minecraft mc = Minecraft.getInstance();
        String name = mc.getUser().getName();
        // The UUID is hashed from the bare name, not from "OfflinePlayer:" plus the name as
        // vanilla does for offline players. So it differs from the UUID the same name gets in a
        // vanilla offline world.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), UUID.nameUUIDFromBytes(name.getBytes()), name);
        player.moveTo(0.5, 64, 0.5, 0, 0);
        server.getPlayerList().placeNewPlayer(player);
        mc.setPlayer(player);
    }
}
