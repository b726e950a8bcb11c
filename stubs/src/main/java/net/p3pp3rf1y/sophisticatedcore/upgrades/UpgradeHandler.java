// Stand-in for Sophisticated Core's UpgradeHandler (not served here): the upgrade slots of a storage and their working parts.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public class UpgradeHandler extends ItemStackHandler {
    private final IItemHandler inventory;

    public UpgradeHandler(int slots, IItemHandler inventory) {
        super(slots);
        this.inventory = inventory;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return stack.getItem() instanceof UpgradeItemBase;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 1;
    }

    public <T> List<T> getWrappersThatImplement(Class<T> type) {
        List<T> wrappers = new ArrayList<>();
        for (int i = 0; i < getSlots(); i++) {
            ItemStack stack = getStackInSlot(i);
            if (stack.getItem() instanceof UpgradeItemBase upgrade) {
                // Builds a fresh wrapper from the stack on every call, so no wrapper state carries
                // over between calls; Sophisticated Core keeps wrappers cached per slot.
                Object wrapper = upgrade.createWrapper(stack, inventory);
                if (type.isInstance(wrapper)) wrappers.add(type.cast(wrapper));
            }
        }
        return wrappers;
    }
}
