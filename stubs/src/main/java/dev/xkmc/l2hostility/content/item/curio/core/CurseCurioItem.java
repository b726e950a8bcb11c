// Stand-in for L2Hostility's curse curio (not served here): curse items worn in curio slots, listed per player.
package dev.xkmc.l2hostility.content.item.curio.core;

import dev.xkmc.l2hostility.compat.curios.CurioCompat;
import dev.xkmc.l2library.util.GenericItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class CurseCurioItem extends Item implements ICurioItem {
    public CurseCurioItem(Item.Properties properties) {
        super(properties);
    }

    public static List<GenericItemStack<CurseCurioItem>> getFromPlayer(LivingEntity entity) {
        List<GenericItemStack<CurseCurioItem>> list = new ArrayList<>();
        for (ItemStack stack : CurioCompat.getItems(entity, s -> s.getItem() instanceof CurseCurioItem)) {
            list.add(GenericItemStack.of(stack));
        }
        return list;
    }
}
