/*
 * Keeps three scroll slots for a wolf in the wolf's persistent data under one fixed key. Slots are
 * read from that tag lazily, on first access, and the whole tag is rewritten after each change.
 * Each slot holds at most one item. With a null wolf the slots live only in memory, nothing is
 * saved, and stillValid reports false.
 */
package org.selmelix.gtfrcore.hero_wolf.menu;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class WolfScrollContainer implements Container {
    public static final int SLOTS = 3;
    private static final String NBT_KEY = "hero_wolf_scrolls";

    @Nullable
    private final Wolf wolf;
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    /**
     * Flips to true before the tag is read, so each instance reads the wolf's data once; later
     * writes by another instance for the same wolf are not seen here.
     */
    private boolean loaded = false;

    public WolfScrollContainer(@Nullable Wolf wolf) {
        this.wolf = wolf;
    }

    /**
     * Every accessor except getContainerSize calls this first. When the wolf is null or has no
     * entry under the key, all slots stay empty.
     */
    private void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        if (wolf != null && wolf.getPersistentData().contains(NBT_KEY)) {
            CompoundTag tag = wolf.getPersistentData().getCompound(NBT_KEY);
            ContainerHelper.loadAllItems(tag, items, wolf.registryAccess());
        }
    }

    /**
     * Serializes all three slots at once and replaces the previous entry, so the tag always
     * mirrors the whole list.
     */
    private void save() {
        if (wolf != null) {
            wolf.getPersistentData().put(NBT_KEY,
                    ContainerHelper.saveAllItems(new CompoundTag(), items, wolf.registryAccess()));
        }
    }

    @Override public int getContainerSize() { return SLOTS; }

    @Override public boolean isEmpty() {
        ensureLoaded();
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    @Override public ItemStack getItem(int slot) {
        ensureLoaded();
        return items.get(slot);
    }

    @Override public ItemStack removeItem(int slot, int amount) {
        ensureLoaded();
        ItemStack result = ContainerHelper.removeItem(items, slot, amount);
        // Writes back only when something was actually taken, so removing from an empty slot
        // leaves the saved data untouched.
        if (!result.isEmpty()) save();
        return result;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        ensureLoaded();
        ItemStack result = ContainerHelper.takeItem(items, slot);
        if (!result.isEmpty()) save();
        return result;
    }

    @Override public void setItem(int slot, ItemStack stack) {
        ensureLoaded();
        items.set(slot, stack);
        // The same stack object is stored first and then capped, so the slot ends up with count 1,
        // and so does the caller's stack: a 16-stack passed in becomes 1.
        if (stack.getCount() > getMaxStackSize()) stack.setCount(getMaxStackSize());
        save();
    }

    @Override public int getMaxStackSize() { return 1; }

    @Override public void setChanged() { save(); }

    @Override public boolean stillValid(Player player) {
        return wolf != null && wolf.isAlive();
    }

    /**
     * NonNullList.clear refills every entry with its default ItemStack.EMPTY rather than shrinking
     * the list, so all three slots remain addressable.
     */
    @Override public void clearContent() {
        ensureLoaded();
        items.clear();
        save();
    }
}
