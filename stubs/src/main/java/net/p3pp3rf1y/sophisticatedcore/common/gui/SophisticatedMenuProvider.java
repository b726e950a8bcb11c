// Stand-in for Sophisticated Core's menu provider (not served here): a titled menu constructor handed to openMenu.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

public class SophisticatedMenuProvider implements MenuProvider {
    private final MenuConstructor constructor;
    private final Component title;
    private final boolean triggerClientClose;

    public SophisticatedMenuProvider(MenuConstructor constructor, Component title, boolean triggerClientClose) {
        this.constructor = constructor;
        this.title = title;
        this.triggerClientClose = triggerClientClose;
    }

    @Override
    public Component getDisplayName() {
        return title;
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return constructor.createMenu(containerId, inventory, player);
    }

    public boolean shouldTriggerClientClose() {
        return triggerClientClose;
    }
}
