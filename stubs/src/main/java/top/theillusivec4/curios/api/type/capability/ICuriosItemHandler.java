// Stand-in for Curios' ICuriosItemHandler (not served here): all curio slots of one living entity.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    LivingEntity getWearer();

    Map<String, ICurioStacksHandler> getCurios();

    default Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(getCurios().get(identifier));
    }

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    default boolean isEquipped(Predicate<ItemStack> filter) {
        return !findCurios(filter).isEmpty();
    }
}
