// Stand-in for Minecraft's ServerPlayer (not served here): a connection-free player on the server that opens
// menus, changes level (posting PlayerChangedDimensionEvent) and carries its data over on respawn.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuHost;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, null);
    }

    /** Opens the provider's menu; NeoForge's form writes extra data for the client menu. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        return MenuHost.open(this, provider, extraData);
    }

    /** Closes the open menu; the integrated client's screen closes with it. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) MenuHost.closed(this);
        super.closeContainer();
    }

    /** Moves the player, to another level too: it leaves the old level, joins the new one, and
     * PlayerChangedDimensionEvent is posted. */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (from == to) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        from.removeEntityHost(this);
        moveTo(x, y, z, yRot, xRot);
        to.addDuringTeleport(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), to.dimension()));
    }

    /** Copies what a respawned player keeps from the old one (everything when keepEverything). */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (keepEverything) {
            for (int i = 0; i < that.getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, that.getInventory().getItem(i).copy());
            }
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
        enderChestInventory = that.getEnderChestInventory();
        getAbilities().instabuild = that.getAbilities().instabuild;
        CompoundTag old = that.getPersistentData();
        if (old.contains(PERSISTED_NBT_TAG)) getPersistentData().put(PERSISTED_NBT_TAG, old.getCompound(PERSISTED_NBT_TAG).copy());
    }

    @Nullable
    public BlockPos getRespawnPosition() { return null; }

    public ResourceKey<Level> getRespawnDimension() { return Level.OVERWORLD; }
}
