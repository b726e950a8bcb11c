/*
 * Holds the model-layer locations for the four dog-armor sets. Each one shares the hero_wolf:wolf
 * model id and differs only in its layer name, which is the armour-set string passed to layer.
 */
package org.selmelix.gtfrcore.hero_wolf.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public final class DogArmorModelLayers {
    public static final ModelLayerLocation ECLIPSE_DOG_ARMOR = layer("eclipse");
    public static final ModelLayerLocation TIDE_DOG_ARMOR = layer("tide");
    public static final ModelLayerLocation MAGMA_DOG_ARMOR = layer("magma");
    public static final ModelLayerLocation SKY_DOG_ARMOR = layer("sky");

    private static ModelLayerLocation layer(String armorSet) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("hero_wolf", "wolf"), armorSet);
    }

    private DogArmorModelLayers() {
    }
}
