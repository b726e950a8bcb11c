// Stand-in for Sophisticated Core's upgrade item (not served here): an item that, fitted to a storage, works on its inventory.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public abstract class UpgradeItemBase extends Item {
    protected UpgradeItemBase(Item.Properties properties) {
        super(properties);
    }

    /** The working part of this upgrade for the given storage inventory. */
    public abstract Object createWrapper(ItemStack upgrade, IItemHandler inventory);
}
