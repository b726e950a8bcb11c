// Stand-in for Minecraft's AgeableListModel (not served here): a model of head parts and body parts, smaller when young.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected abstract Iterable<ModelPart> headParts();

    protected abstract Iterable<ModelPart> bodyParts();

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        poseStack.pushPose();
        // Young heads are scaled to 0.75 and not moved here; Minecraft's class shifts them by the
        // model's baby head offsets.
        if (young) poseStack.scale(0.75F, 0.75F, 0.75F);
        for (ModelPart part : headParts()) part.render(poseStack, buffer, light, overlay, color);
        poseStack.popPose();
        poseStack.pushPose();
        if (young) {
            poseStack.scale(0.5F, 0.5F, 0.5F);
            poseStack.translate(0.0F, 1.5F, 0.0F);
        }
        for (ModelPart part : bodyParts()) part.render(poseStack, buffer, light, overlay, color);
        poseStack.popPose();
    }
}
