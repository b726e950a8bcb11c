// Stand-in for Minecraft's AbstractContainerMenu (not served here): slots, synced data slots, clicks and stack moves.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    /** host: the integrated client's menu built for this server menu (or the server menu of a client menu). */
    @Nullable public AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sends changed slots and data slots to the client menu, as the game's sync packets do. */
    public void broadcastChanges() {
        if (remote != null) {
            for (int i = 0; i < slots.size() && i < remote.slots.size(); i++) {
                ItemStack here = slots.get(i).getItem();
                if (!ItemStack.matches(here, remote.slots.get(i).getItem())) remote.slots.get(i).set(here.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot d = dataSlots.get(i);
            if (d.checkAndClearUpdateFlag() && remote != null && i < remote.dataSlots.size()) remote.setData(i, d.get());
        }
    }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Left click picks up / places / swaps / merges with the carried stack; shift click quick-moves. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Any out-of-range id returns here, so the game's click outside the window (id -999),
        // which drops the carried stack, does nothing in this stub.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        // Any type but QUICK_MOVE is handled as a pickup click; the game's swap, throw, clone and
        // drag clicks do not exist in this stub's ClickType.
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack here = slot.getItem();
        if (carried.isEmpty()) {
            if (!here.isEmpty() && slot.mayPickup(player)) {
                int n = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.remove(n);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
                carried = button == 0 ? slot.safeInsert(carried) : insertOne(slot);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                ItemStack taken = here;
                slot.set(carried);
                carried = taken;
            }
        }
        slot.setChanged();
    }

    private ItemStack insertOne(Slot slot) {
        ItemStack one = carried.split(1);
        ItemStack rest = slot.safeInsert(one);
        carried.grow(rest.getCount());
        return carried.isEmpty() ? ItemStack.EMPTY : carried;
    }

    /** Merges into matching stacks first, then fills empty slots; each slot's mayPlace and limit apply. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (here.isEmpty() || !ItemStack.isSameItemSameComponents(stack, here)) continue;
                int room = slot.getMaxStackSize(here) - here.getCount();
                if (room <= 0) continue;
                int n = Math.min(room, stack.getCount());
                stack.shrink(n);
                here.grow(n);
                slot.setChanged();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot slot = slots.get(reverse ? end - 1 - k : start + k);
            if (slot.hasItem() || !slot.mayPlace(stack)) continue;
            int n = Math.min(slot.getMaxStackSize(stack), stack.getCount());
            slot.setByPlayer(stack.split(n));
            slot.setChanged();
            moved = true;
            break;
        }
        return moved;
    }
}
