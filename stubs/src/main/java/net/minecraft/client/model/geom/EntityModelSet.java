// Stand-in for Minecraft's EntityModelSet (not served here): bakes model parts from the registered layer definitions.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.WOLF, WolfModel.createBodyLayer());
    }

    /** host: adds the definitions RegisterLayerDefinitions collected. */
    public void registerAll(Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions) {
        definitions.forEach((location, definition) -> roots.put(location, definition.get()));
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition definition = roots.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.bakeRoot();
    }
}
