// Stand-in for Minecraft's ColorableAgeableListModel (not served here): an ageable list model drawn with a tint.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class ColorableAgeableListModel<E extends Entity> extends AgeableListModel<E> {
    private int color = -1;

    public void setColor(int color) { this.color = color; }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        super.renderToBuffer(poseStack, buffer, light, overlay, multiply(color, this.color));
    }

    private static int multiply(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) out |= ((a >>> shift & 255) * (b >>> shift & 255) / 255) << shift;
        return out;
    }
}
