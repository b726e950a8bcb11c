// Stand-in for NeoForge's EntityRenderersEvent (not served here): client mod-bus events for model layers and renderer layers.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions = new LinkedHashMap<>();

        public void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            if (definitions.putIfAbsent(location, definition) != null) {
                throw new IllegalStateException("Duplicate layer definition " + location);
            }
        }

        /** host: the launcher bakes these into the EntityModelSet. */
        public Map<ModelLayerLocation, Supplier<LayerDefinition>> getDefinitions() {
            return definitions;
        }
    }

    /**
     * Unlike NeoForge's AddLayers, which also gives the player skin renderers and the renderer
     * context, this stub offers only the per-type renderers and the model set.
     */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final EntityModelSet entityModels;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers, EntityModelSet entityModels) {
            this.renderers = renderers;
            this.entityModels = entityModels;
        }

        /** The renderer of the type, or null when it has none. */
        @Nullable
        public EntityRenderer<?> getRenderer(EntityType<?> type) {
            return renderers.get(type);
        }

        public EntityModelSet getEntityModels() {
            return entityModels;
        }
    }
}
