// Stand-in for Sophisticated Backpacks' IBackpackWrapper (not served here): a backpack's inventory and upgrades.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

public interface IBackpackWrapper {
    ItemStack getBackpack();

    IItemHandlerModifiable getInventoryHandler();

    UpgradeHandler getUpgradeHandler();
}
