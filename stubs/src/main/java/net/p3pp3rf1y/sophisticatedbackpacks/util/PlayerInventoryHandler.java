// Stand-in for Sophisticated Backpacks' PlayerInventoryHandler (not served here): one named place where a player's backpacks may sit.
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerInventoryHandler {
    private final Function<Player, Set<ItemStack>> stacksGetter;
    private final SlotCountGetter slotCountGetter;
    private final SlotStackGetter slotStackGetter;
    private final boolean visibleInGui;
    private final boolean rendered;
    private final boolean ownedByPlayer;
    private final boolean accessibleByAnotherPlayer;

    public PlayerInventoryHandler(Function<Player, Set<ItemStack>> stacksGetter, SlotCountGetter slotCountGetter,
                                  SlotStackGetter slotStackGetter, boolean visibleInGui, boolean rendered,
                                  boolean ownedByPlayer, boolean accessibleByAnotherPlayer) {
        this.stacksGetter = stacksGetter;
        this.slotCountGetter = slotCountGetter;
        this.slotStackGetter = slotStackGetter;
        this.visibleInGui = visibleInGui;
        this.rendered = rendered;
        this.ownedByPlayer = ownedByPlayer;
        this.accessibleByAnotherPlayer = accessibleByAnotherPlayer;
    }

    public Set<ItemStack> getStacks(Player player) {
        return stacksGetter.apply(player);
    }

    public int getSlotCount(Player player) {
        return slotCountGetter.getSlotCount(player);
    }

    public ItemStack getStackInSlot(Player player, String identifier, int slot) {
        return slotStackGetter.getStackInSlot(player, identifier, slot);
    }

    public boolean isVisibleInGui() {
        return visibleInGui;
    }

    public boolean isRendered() {
        return rendered;
    }

    public boolean isOwnedByPlayer() {
        return ownedByPlayer;
    }

    public boolean isAccessibleByAnotherPlayer() {
        return accessibleByAnotherPlayer;
    }

    public interface SlotCountGetter {
        int getSlotCount(Player player);
    }

    public interface SlotStackGetter {
        ItemStack getStackInSlot(Player player, String identifier, int slot);
    }
}
