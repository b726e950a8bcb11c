// Stand-in for Sophisticated Backpacks' mod class (not served here): registers the backpack, magnet upgrade and menu when the mod is present.
package net.p3pp3rf1y.sophisticatedbackpacks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContext;
import net.p3pp3rf1y.sophisticatedbackpacks.upgrades.magnet.MagnetUpgradeItem;

public final class SophisticatedBackpacks {
    public static final String MODID = "sophisticatedbackpacks";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MODID);

    public static final DeferredHolder<Item, BackpackItem> BACKPACK = ITEMS.register("backpack", BackpackItem::new);
    public static final DeferredHolder<Item, MagnetUpgradeItem> MAGNET_UPGRADE = ITEMS.register("magnet_upgrade", MagnetUpgradeItem::new);
    public static final DeferredHolder<MenuType<?>, MenuType<BackpackContainer>> BACKPACK_MENU = MENUS.register("backpack",
            () -> IMenuTypeExtension.create((windowId, inventory, buffer) ->
                    new BackpackContainer(windowId, inventory.player, BackpackContext.fromBuffer(buffer))));

    private SophisticatedBackpacks() {
    }

    /** host: the launcher calls this at start when sophisticatedbackpacks is loaded. */
    public static void init(IEventBus modBus) {
        ITEMS.register(modBus);
        MENUS.register(modBus);
    }
}
