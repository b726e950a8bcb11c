// Stand-in for Sophisticated Backpacks' BackpackContext (not served here): where an open backpack is found, sent to the client with the menu.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

public abstract class BackpackContext {
    /** The backpack stack, empty when it is gone. */
    public abstract ItemStack getBackpackStack(Player player);

    public IBackpackWrapper getBackpackWrapper(Player player) {
        return BackpackWrapper.fromStack(getBackpackStack(player));
    }

    public Component getDisplayName(Player player) {
        return getBackpackStack(player).getHoverName();
    }

    public abstract void toBuffer(FriendlyByteBuf buffer);

    /**
     * This always rebuilds an Item context from the three values toBuffer writes. The mod's own
     * buffer starts with a context type, so it can rebuild other kinds too.
     */
    public static BackpackContext fromBuffer(FriendlyByteBuf buffer) {
        return new Item(buffer.readUtf(), buffer.readUtf(), buffer.readInt());
    }

    /** A backpack in a slot of a player inventory handler. */
    public static class Item extends BackpackContext {
        private final String handlerName;
        private final String identifier;
        private final int backpackSlotIndex;

        public Item(String handlerName, String identifier, int backpackSlotIndex) {
            this.handlerName = handlerName;
            this.identifier = identifier;
            this.backpackSlotIndex = backpackSlotIndex;
        }

        @Override
        public ItemStack getBackpackStack(Player player) {
            return net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider.get().getPlayerInventoryHandler(handlerName)
                    .map(handler -> handler.getStackInSlot(player, identifier, backpackSlotIndex))
                    .orElse(ItemStack.EMPTY);
        }

        @Override
        public void toBuffer(FriendlyByteBuf buffer) {
            buffer.writeUtf(handlerName);
            buffer.writeUtf(identifier);
            buffer.writeInt(backpackSlotIndex);
        }
    }
}
