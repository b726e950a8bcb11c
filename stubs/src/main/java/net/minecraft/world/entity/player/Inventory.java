// Stand-in for Minecraft's player Inventory (not served here): 36 main slots, 4 armor, 1 offhand, with stacking add.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return items.get(selected); }

    /** Adds the stack, merging into equal stacks first; true when all of it fits (the stack is emptied). */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merging scans main slots from 0 upward and never the offhand, while Minecraft first tops
        // up the selected slot and then the offhand.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack have = items.get(i);
            if (have.isEmpty() || !ItemStack.isSameItemSameComponents(have, stack)) continue;
            int move = Math.min(stack.getCount(), getMaxStackSize(have) - have.getCount());
            if (move <= 0) continue;
            have.grow(move);
            stack.shrink(move);
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            int move = Math.min(stack.getCount(), getMaxStackSize(stack));
            items.set(i, stack.split(move));
        }
        return stack.isEmpty();
    }

    /** Ticks each carried stack (Item.inventoryTick). */
    public void tick() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty()) stack.inventoryTick(player.level(), player, i, list == items && i == selected);
            }
        }
    }

    public boolean contains(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack have : list) if (!have.isEmpty() && ItemStack.isSameItemSameComponents(have, stack)) return true;
        }
        return false;
    }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.isEmpty()) return false;
        return true;
    }

    private NonNullList<ItemStack> listOf(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list;
            slot -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return slot;
            slot -= list.size();
        }
        return slot;
    }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.EMPTY : list.get(indexIn(slot));
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        NonNullList<ItemStack> list = listOf(slot);
        if (list == null || list.get(indexIn(slot)).isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = list.get(indexIn(slot)).split(amount);
        if (list.get(indexIn(slot)).isEmpty()) list.set(indexIn(slot), ItemStack.EMPTY);
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        if (list == null) return ItemStack.EMPTY;
        ItemStack taken = list.get(indexIn(slot));
        list.set(indexIn(slot), ItemStack.EMPTY);
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = listOf(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }

    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return player.isAlive(); }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
    }
}
