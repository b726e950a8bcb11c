package org.selmelix.gtfrcore.hero_wolf.client.models;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Wolf;

/**
 * Base of every dog armor model. It keeps the wolf's own parts (head/real_head, body,
 * upper_body, legs, tail), so DogArmorRenderLayer can copy the parent model's properties to it,
 * prepare and animate it exactly like the wolf, and the armor follows the wolf's pose.
 */
public class DogArmorModel<T extends Wolf> extends WolfModel<T> {
    public DogArmorModel(ModelPart root) {
        super(root);
    }
}
