// Stand-in for NeoForge's ItemStackHandler (not served here): an item handler over a stack list, saved as NBT.
package net.neoforged.neoforge.items;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        this.stacks = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public ItemStackHandler(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public void setSize(int size) { stacks = NonNullList.withSize(size, ItemStack.EMPTY); }

    @Override public int getSlots() { return stacks.size(); }

    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
        ItemStack here = stacks.get(slot);
        if (!here.isEmpty() && !ItemStack.isSameItemSameComponents(here, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.getMaxStackSize()) - here.getCount();
        if (room <= 0) return stack;
        int n = Math.min(room, stack.getCount());
        if (!simulate) {
            if (here.isEmpty()) stacks.set(slot, stack.copyWithCount(n));
            else here.grow(n);
            onContentsChanged(slot);
        }
        return n == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - n);
    }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = stacks.get(slot);
        if (amount <= 0 || here.isEmpty()) return ItemStack.EMPTY;
        // NeoForge also caps the amount at the item's max stack size, but this stub can take the
        // slot's whole count at once.
        int n = Math.min(amount, here.getCount());
        if (simulate) return here.copyWithCount(n);
        ItemStack out = here.split(n);
        if (here.isEmpty()) stacks.set(slot, ItemStack.EMPTY);
        onContentsChanged(slot);
        return out;
    }

    @Override public int getSlotLimit(int slot) { return 99; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        // ContainerHelper saves each slot index as a byte, so slots above 255 do not round-trip in
        // this stub, while NeoForge writes the index as an int.
        CompoundTag tag = ContainerHelper.saveAllItems(new CompoundTag(), stacks, provider);
        tag.putInt("Size", stacks.size());
        return tag;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        setSize(nbt.contains("Size") ? nbt.getInt("Size") : stacks.size());
        ContainerHelper.loadAllItems(nbt, stacks, provider);
        onLoad();
    }

    protected void onLoad() {}

    protected void onContentsChanged(int slot) {}
}
