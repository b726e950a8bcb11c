// Stand-in for Minecraft's MenuType (not served here): the factory that builds a menu of one kind.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(ChestMenu::threeRows);

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** host: the client side build, reading the extra data the server wrote when the factory takes it. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return constructor instanceof BufferSupplier<T> f ? f.create(containerId, inventory, data) : create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    /** host: a supplier that reads extra data (NeoForge's IContainerFactory extends this). */
    public interface BufferSupplier<T extends AbstractContainerMenu> extends MenuSupplier<T> {
        T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf data);

        @Override
        default T create(int containerId, Inventory inventory) { return create(containerId, inventory, null); }
    }
}
