// Stand-in for Minecraft's ModelLayers (not served here): the vanilla layers the host bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation WOLF = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("minecraft", "wolf"), "main");
}
