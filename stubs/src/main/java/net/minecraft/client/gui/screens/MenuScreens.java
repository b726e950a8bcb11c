// Stand-in for Minecraft's MenuScreens (not served here): the screen factory for each menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /** host: takes the factories RegisterMenuScreensEvent collected. */
    public static void registerAll(Map<MenuType<?>, ScreenConstructor<?, ?>> factories) {
        factories.forEach((type, factory) -> SCREENS.put(type, factory));
    }

    /** host: builds the screen registered for the menu's type (null when none is) and opens it. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Screen create(MenuType<?> type, Minecraft minecraft, T menu, Component title) {
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (factory == null || minecraft.player == null) return null;
        Screen screen = factory.create(menu, minecraft.player.getInventory(), title);
        minecraft.setScreen(screen);
        return screen;
    }

    // U is bounded by Screen only: with "& MenuAccess<T>" javac cannot type the mod's implicit lambda (menu, inventory, title) -> ...
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
