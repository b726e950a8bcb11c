/*
 * Reuses the eclipse dog armor geometry, but collapses the inherited ring to a thousandth of its
 * width and height and enlarges both eclipse horns by half on every axis.
 */
package org.selmelix.gtfrcore.hero_wolf.client.models;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.animal.Wolf;

public class MagmaDogArmorModel<T extends Wolf> extends EclipseDogArmorModel<T> {
    public MagmaDogArmorModel(ModelPart root) {
        super(root);
        ring.xScale = 0.001f;
        ring.yScale = 0.001f;

        // The horns sit under head and then real_head, so the shared layer must keep those exact
        // part names.
        ModelPart realHead = root.getChild("head").getChild("real_head");

        for (String s : new String[]{"eclipse_horn_left", "eclipse_horn_right"}) {
            ModelPart part = realHead.getChild(s);
            part.xScale = 1.5f;
            part.yScale = 1.5f;
            part.zScale = 1.5f;
        }
    }

    public static LayerDefinition createLayerDefinition() {
        return EclipseDogArmorModel.createLayerDefinition();
    }
}
