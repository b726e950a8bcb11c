/*
 * Renders a wolf's main-hand item as an extra layer on the wolf model. Each call copies the head's
 * current pose onto the pose stack so the item moves with the head. It then shifts the item to the
 * mouth, turns it flat and passes it to the shared item renderer.
 */
package org.selmelix.gtfrcore.hero_wolf.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.selmelix.gtfrcore.hero_wolf.mixin.WolfModelAccessor;

/**
 * Draws the wolf's main-hand item (its weapon) held crosswise in its mouth. The item follows the
 * head part of the wolf model, reached through {@link WolfModelAccessor}.
 */
public class WolfMouthItemLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
    private final ItemInHandRenderer itemInHandRenderer;

    public WolfMouthItemLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent,
                              ItemInHandRenderer itemInHandRenderer) {
        super(parent);
        // Stored at construction and used for every wolf this layer draws; the layer does no item
        // drawing of its own.
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int light, Wolf wolf,
                       float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack stack = wolf.getMainHandItem();
        // A wolf with an empty hand gets no layer and no pose push.
        if (stack.isEmpty()) {
            return;
        }
        ModelPart head = ((WolfModelAccessor) this.getParentModel()).hero_wolf$getHead();

        // Everything between push and pop is undone afterwards, so the head transform does not
        // leak into later layers.
        poseStack.pushPose();
        // 跟随头部的位置与转向
        head.translateAndRotate(poseStack);
        // 移到嘴部（模型单位 1/16 格），再横放：绕 x 轴转 90 度
        poseStack.translate(0.0625F, 0.15F, -0.3F);
        poseStack.mulPose(new Quaternionf().rotationX((float) (Math.PI / 2)));
        this.itemInHandRenderer.renderItem(wolf, stack, ItemDisplayContext.GROUND, false,
                poseStack, buffer, light);
        poseStack.popPose();
    }
}
