/*
 * Gives other code read access to the wolf model's head part through a generated getter.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for WolfModel.head field.
 */
@Mixin(WolfModel.class)
public interface WolfModelAccessor {

    /**
     * Mixin generates this getter when applied to WolfModel.
     */
    @Accessor("head")
    ModelPart hero_wolf$getHead();
}
