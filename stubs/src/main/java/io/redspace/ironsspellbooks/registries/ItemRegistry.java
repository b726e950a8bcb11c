// Stand-in for Iron's Spellbooks' item registry (not served here): the scroll item.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.Scroll;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only the scroll is registered here, unlike Iron's Spellbooks' many items.
 */
public final class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "irons_spellbooks");

    public static final DeferredHolder<Item, Scroll> SCROLL = ITEMS.register("scroll", Scroll::new);

    private ItemRegistry() {
    }
}
