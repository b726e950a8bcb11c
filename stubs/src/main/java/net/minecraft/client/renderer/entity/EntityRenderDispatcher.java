// Stand-in for Minecraft's EntityRenderDispatcher (not served here): the renderer of each entity type (here the wolf's) and the held-item renderer.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public EntityRenderDispatcher(EntityModelSet models) {
        // Only wolves get a renderer here, and it has none of Minecraft's wolf layers such as the
        // collar.
        renderers.put(EntityType.WOLF, new LivingEntityRenderer<Wolf, WolfModel<Wolf>>(new WolfModel<>(models.bakeLayer(ModelLayers.WOLF))) {
            @Override
            public ResourceLocation getTextureLocation(Wolf wolf) {
                // Minecraft picks the texture from the wolf's variant and has an angry one too.
                return ResourceLocation.fromNamespaceAndPath("minecraft", wolf.isTame() ? "textures/entity/wolf/wolf_tame.png" : "textures/entity/wolf/wolf.png");
            }
        });
    }

    /** host: the renderers by type, as EntityRenderersEvent.AddLayers is given them. */
    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() { return renderers; }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }

    /** host: draws the entity at the pose's origin into the buffers. */
    public <T extends Entity> void render(T entity, PoseStack poseStack, MultiBufferSource buffer, int light) {
        EntityRenderer<? super T> renderer = getRenderer(entity);
        if (renderer != null) renderer.render(entity, 0.0F, 0.0F, poseStack, buffer, light);
    }
}
