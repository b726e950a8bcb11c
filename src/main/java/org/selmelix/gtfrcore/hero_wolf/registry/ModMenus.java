/*
 * Registers the single wolf equipment menu type under the hero_wolf namespace.
 */
package org.selmelix.gtfrcore.hero_wolf.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;

/**
 * 菜单注册表。
 *
 * <p>目前只有一个菜单：{@link WolfMenu}（自定义狼装备 GUI）。
 * 通过 {@link IMenuTypeExtension} 创建可携带网络数据的菜单类型，
 * 客户端打开菜单时由 {@code WolfMenu.fromNetwork} 还原。</p>
 */
public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "hero_wolf");

    /**
     * IMenuTypeExtension.create takes a factory that also receives a buffer. The client therefore
     * builds WolfMenu from extra data the server writes when opening it, not from the window id
     * and inventory alone.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<WolfMenu>> WOLF_MENU =
            MENUS.register("wolf_menu", () -> IMenuTypeExtension.create(WolfMenu::fromNetwork));

    private ModMenus() {
    }
}
