/*
 * Builds the eclipse dog armor from the same layer. The inherited ring and both eclipse horns
 * shrink to a thousandth, which leaves them practically invisible, and the two wings under
 * upper_body grow by 1.6 on every axis.
 */
package org.selmelix.gtfrcore.hero_wolf.client.models;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.animal.Wolf;

public class SkyDogArmorModel<T extends Wolf> extends EclipseDogArmorModel<T> {
    public SkyDogArmorModel(ModelPart root) {
        super(root);
        ring.xScale = 0.001f;
        ring.yScale = 0.001f;

        ModelPart realHead = root.getChild("head").getChild("real_head");

        // The horns stay in the part tree because the shared layer still creates them, so scaling
        // all three axes is how this variant drops them.
        for (String s : new String[]{"eclipse_horn_left", "eclipse_horn_right"}) {
            ModelPart part = realHead.getChild(s);
            part.xScale = 0.001f;
            part.yScale = 0.001f;
            part.zScale = 0.001f;
        }

        ModelPart upperBody = root.getChild("upper_body");
        for (String s : new String[]{"wingLeft", "wingRight"}) {
            ModelPart part = upperBody.getChild(s);
            part.xScale = 1.6f;
            part.yScale = 1.6f;
            part.zScale = 1.6f;
        }
    }

    public static LayerDefinition createLayerDefinition() {
        return EclipseDogArmorModel.createLayerDefinition();
    }
}
