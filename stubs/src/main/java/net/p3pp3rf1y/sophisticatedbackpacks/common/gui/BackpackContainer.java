// Stand-in for Sophisticated Backpacks' BackpackContainer (not served here): menu over a backpack's inventory and upgrades plus the player's inventory.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

public class BackpackContainer extends AbstractContainerMenu {
    private final BackpackContext context;
    /** Backpack inventory and upgrade slots come first, the player's 36 after them. */
    private final int backpackSlots;

    public BackpackContainer(int windowId, Player player, BackpackContext context) {
        super(SophisticatedBackpacks.BACKPACK_MENU.get(), windowId);
        this.context = context;
        IBackpackWrapper wrapper = context.getBackpackWrapper(player);
        int inventorySize = wrapper.getInventoryHandler().getSlots();
        for (int i = 0; i < inventorySize; i++) {
            addSlot(new SlotItemHandler(wrapper.getInventoryHandler(), i, 8 + (i % 9) * 18, 18 + (i / 9) * 18));
        }
        for (int i = 0; i < wrapper.getUpgradeHandler().getSlots(); i++) {
            addSlot(new SlotItemHandler(wrapper.getUpgradeHandler(), i, -20, 18 + i * 18));
        }
        backpackSlots = slots.size();
        Inventory inventory = player.getInventory();
        int top = 32 + ((inventorySize + 8) / 9) * 18;
        for (int i = 0; i < 27; i++) addSlot(new Slot(inventory, 9 + i, 8 + (i % 9) * 18, top + (i / 9) * 18));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i, 8 + i * 18, top + 58));
    }

    public BackpackContext getBackpackContext() {
        return context;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack result = stack.copy();
        boolean moved = index < backpackSlots
                ? moveItemStackTo(stack, backpackSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, backpackSlots, false);
        if (!moved) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return result;
    }

    /** Open while the backpack is still where the context points. */
    @Override
    public boolean stillValid(Player player) {
        return !context.getBackpackStack(player).isEmpty();
    }
}
