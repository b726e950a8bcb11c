/*
 * Exposes Wolf's private collar color setter so other code can recolor a collar.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.DyeColor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Wolf.class)
public interface WolfAccessor {
    @Invoker("setCollarColor")
    void hero_wolf$setCollarColor(DyeColor color);
}
