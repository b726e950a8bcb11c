// Stand-in for NeoForge's IContainerFactory (not served here): a menu factory that reads the extra data the server wrote.
package net.neoforged.neoforge.network;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.BufferSupplier<T> {
}
