// Stand-in for L2Hostility's Curios bridge (not served here): looks for items worn in an entity's curio slots.
package dev.xkmc.l2hostility.compat.curios;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class CurioCompat {
    public static boolean hasItemInCurio(LivingEntity entity, Item item) {
        return CuriosApi.getCuriosInventory(entity).map(inv -> inv.isEquipped(stack -> stack.is(item))).orElse(false);
    }

    /** As hasItemInCurio, for callers that may run before the entity has its curio inventory. */
    public static boolean hasItemInCurioChecked(LivingEntity entity, Item item) {
        return entity.isAlive() && hasItemInCurio(entity, item);
    }

    public static List<ItemStack> getItems(LivingEntity entity, Predicate<ItemStack> filter) {
        List<ItemStack> list = new ArrayList<>();
        CuriosApi.getCuriosInventory(entity).ifPresent(inv -> {
            for (SlotResult result : inv.findCurios(filter)) list.add(result.stack());
        });
        return list;
    }
}
