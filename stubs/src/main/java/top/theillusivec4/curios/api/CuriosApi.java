// Stand-in for Curios' CuriosApi (not served here): entry to curio inventories, validators and curio items.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    static final Map<ResourceLocation, Predicate<SlotResult>> PREDICATES = new ConcurrentHashMap<>();

    static {
        PREDICATES.put(ResourceLocation.fromNamespaceAndPath("curios", "all"), result -> true);
        // Curios' default validator accepts items tagged for the slot; here: items that are curios.
        PREDICATES.put(ResourceLocation.fromNamespaceAndPath("curios", "tag"), result -> getCurio(result.stack()).isPresent());
    }

    private CuriosApi() {
    }

    /** Empty when no slot type is given to the entity's type. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.ofNullable(CuriosHost.inventory(entity));
    }

    public static void registerCurioPredicate(ResourceLocation id, Predicate<SlotResult> predicate) {
        PREDICATES.put(id, predicate);
    }

    public static Optional<Predicate<SlotResult>> getCurioPredicate(ResourceLocation id) {
        return Optional.ofNullable(PREDICATES.get(id));
    }

    public static Optional<ICurioItem> getCurio(ItemStack stack) {
        return stack.getItem() instanceof ICurioItem curio ? Optional.of(curio) : Optional.empty();
    }
}
