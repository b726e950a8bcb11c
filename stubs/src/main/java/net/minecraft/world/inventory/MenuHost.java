// Stand-in host routine (not served here; the game does this over its network): opens, clicks and closes menus for a player and the integrated client.
package net.minecraft.world.inventory;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

public final class MenuHost {
    private static int containerCounter;

    private MenuHost() {}

    /** Builds the server menu; when the integrated client plays this player, also the client menu (from the written extra data) and its screen. */
    public static OptionalInt open(ServerPlayer player, MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, player.getInventory(), player);
        if (menu == null) return OptionalInt.empty();
        player.containerMenu = menu;
        Minecraft mc = Minecraft.getInstance();
        if (isClientOf(mc, player)) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.level().registryAccess());
            if (extraData != null) extraData.accept(buf);
            AbstractContainerMenu clientMenu = menu.getType().create(menu.containerId, mc.player.getInventory(), buf);
            menu.remote = clientMenu;
            clientMenu.remote = menu;
            menu.broadcastChanges();
            MenuScreens.create(menu.getType(), mc, clientMenu, provider.getDisplayName());
        } else {
            menu.broadcastChanges();
        }
        return OptionalInt.of(menu.containerId);
    }

    /** A slot click from the client's screen, run on the server's menu as the click packet does. */
    public static void click(AbstractContainerMenu menu, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu server = menu.remote != null ? menu.remote : menu;
        server.clicked(slotId, button, type, player);
        server.broadcastChanges();
        menu.setCarried(server.getCarried());
    }

    /** The player's menu was closed on the server: the client's container screen closes too. */
    public static void closed(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (isClientOf(mc, player) && mc.screen instanceof AbstractContainerScreen<?>) mc.setScreen((Screen) null);
    }

    private static boolean isClientOf(@Nullable Minecraft mc, Player player) {
        return mc != null && mc.player != null && mc.player.getUUID().equals(player.getUUID());
    }
}
