// Stand-in for Sophisticated Backpacks' PlayerInventoryProvider (not served here): registry of named player inventory handlers.
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerInventoryProvider {
    private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

    private final Map<String, PlayerInventoryHandler> handlers = new LinkedHashMap<>();

    public static PlayerInventoryProvider get() {
        return INSTANCE;
    }

    public void addPlayerInventoryHandler(String name, Function<Player, Set<ItemStack>> stacksGetter,
                                          PlayerInventoryHandler.SlotCountGetter slotCountGetter,
                                          PlayerInventoryHandler.SlotStackGetter slotStackGetter,
                                          boolean visibleInGui, boolean rendered, boolean ownedByPlayer,
                                          boolean accessibleByAnotherPlayer) {
        handlers.put(name, new PlayerInventoryHandler(stacksGetter, slotCountGetter, slotStackGetter,
                visibleInGui, rendered, ownedByPlayer, accessibleByAnotherPlayer));
    }

    public Optional<PlayerInventoryHandler> getPlayerInventoryHandler(String name) {
        return Optional.ofNullable(handlers.get(name));
    }
}
