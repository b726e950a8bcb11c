// Stand-in for L2Library's GenericItemStack (not served here): a stack paired with its item, typed.
package dev.xkmc.l2library.util;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record GenericItemStack<I extends Item>(I item, ItemStack stack) {
    @SuppressWarnings("unchecked")
    public static <I extends Item> GenericItemStack<I> of(ItemStack stack) {
        return new GenericItemStack<>((I) stack.getItem(), stack);
    }
}
