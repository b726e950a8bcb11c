// Stand-in for Minecraft's ItemInHandRenderer (not served here): draws a held item; the host's buffers record it with its pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffer, int light) {
        if (stack.isEmpty()) return;
        if (buffer instanceof MultiBufferSource.BufferSource recorder)
            recorder.items.add(new MultiBufferSource.DrawnItem(stack, displayContext, leftHand, new Matrix4f(poseStack.last().pose())));
    }
}
