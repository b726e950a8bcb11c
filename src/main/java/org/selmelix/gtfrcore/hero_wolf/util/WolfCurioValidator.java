/*
 * Registers a Curios slot predicate under hero_wolf:curio_only that admits a stack only if
 * isGenuineCurio holds.
 */
package org.selmelix.gtfrcore.hero_wolf.util;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import top.theillusivec4.curios.api.CuriosApi;

public final class WolfCurioValidator {
    public static final ResourceLocation CURIO_ONLY = ResourceLocation.fromNamespaceAndPath("hero_wolf", "curio_only");
    private WolfCurioValidator() {}

    public static void register() {
        CuriosApi.registerCurioPredicate(CURIO_ONLY, slotResult -> isGenuineCurio(slotResult.stack()));
    }

    public static boolean isGenuineCurio(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // An ender chest is accepted even though it passes neither check below.
        if (stack.is(Items.ENDER_CHEST)) return true;
        if (CuriosApi.getCurio(stack).isPresent()) return true;
        // A stack also passes if any of its tags is in the curios namespace, such as curios:ring.
        return stack.getTags().anyMatch(tag -> tag.location().getNamespace().equals("curios"));
    }
}
