// Stand-in for Sophisticated Backpacks' BackpackWrapper (not served here): contents found through the uuid in the backpack's data.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

public class BackpackWrapper implements IBackpackWrapper {
    private static final String UUID_TAG = "contentsUuid";
    /** Contents by uuid, so copies of one backpack stack share them (kept while the host runs). */
    private static final Map<UUID, BackpackWrapper> CONTENTS = new ConcurrentHashMap<>();

    private final ItemStack backpack;
    /**
     * Here every backpack gets 27 inventory slots and 2 upgrade slots, while the mod sizes both by
     * the kind of backpack.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(27);
    private final UpgradeHandler upgrades = new UpgradeHandler(2, inventory);

    private BackpackWrapper(ItemStack backpack) {
        this.backpack = backpack;
    }

    public static IBackpackWrapper fromStack(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        if (!tag.hasUUID(UUID_TAG)) {
            tag.putUUID(UUID_TAG, UUID.randomUUID());
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return CONTENTS.computeIfAbsent(tag.getUUID(UUID_TAG), id -> new BackpackWrapper(stack));
    }

    @Override
    public ItemStack getBackpack() {
        return backpack;
    }

    @Override
    public IItemHandlerModifiable getInventoryHandler() {
        return inventory;
    }

    @Override
    public UpgradeHandler getUpgradeHandler() {
        return upgrades;
    }
}
