/*
 * Eclipse dog armor variant over the same layer that flattens the inherited ring to a thousandth
 * in x and y and enlarges both eclipse horns by 1.2.
 */
package org.selmelix.gtfrcore.hero_wolf.client.models;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.animal.Wolf;

public class TideDogArmorModel<T extends Wolf> extends EclipseDogArmorModel<T> {
    public TideDogArmorModel(ModelPart root) {
        super(root);
        ring.xScale = 0.001f;
        ring.yScale = 0.001f;

        ModelPart realHead = root.getChild("head").getChild("real_head");

        for (String s : new String[]{"eclipse_horn_left", "eclipse_horn_right"}) {
            ModelPart part = realHead.getChild(s);
            // Only x and y are scaled here, so the horns keep their original depth.
            part.xScale = 1.2f;
            part.yScale = 1.2f;
        }
    }

    public static LayerDefinition createLayerDefinition() {
        return EclipseDogArmorModel.createLayerDefinition();
    }
}
