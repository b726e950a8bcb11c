// Stand-in for NeoForge's SlotItemHandler (not served here): a menu slot backed by an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

/**
 * NeoForge's class instead simulates inserting a full stack and returns the amount the handler
 * accepts.
 */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int slotIndex;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.slotIndex = index;
    }

    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(slotIndex, stack); }

    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(slotIndex); }

    @Override public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(slotIndex, stack);
        setChanged();
    }

    @Override public void setChanged() {}

    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(slotIndex); }

    @Override public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    @Override public boolean mayPickup(Player player) { return !itemHandler.extractItem(slotIndex, 1, true).isEmpty(); }

    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(slotIndex, amount, false); }

    public IItemHandler getItemHandler() { return itemHandler; }
}
