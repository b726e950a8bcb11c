// Stand-in for Minecraft's PlayerList (not served here): the online players; login, logout and respawn post
// NeoForge's player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    /** host: the player joins its level and PlayerLoggedInEvent is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** host: PlayerLoggedOutEvent is posted and the player leaves its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().removeEntityHost(player);
        players.remove(player);
    }

    /** A fresh player object replaces the old one at the respawn point; PlayerRespawnEvent is posted. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        players.remove(old);
        old.serverLevel().removeEntityHost(old);
        old.setRemoved(Entity.RemovalReason.DISCARDED);
        ServerLevel level = server.getLevel(old.getRespawnDimension());
        if (level == null) level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getUUID(), old.getName().getString());
        fresh.restoreFrom(old, keepEverything);
        fresh.moveTo(0.5, Level.GROUND_Y, 0.5, 0.0F, 0.0F);
        players.add(fresh);
        level.addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }
}
