// Stand-in for Minecraft's MultiBufferSource (not served here): hands out a vertex buffer per render type; the host's keeps what was drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** host: records every vertex by render type (so by texture) and every item drawn. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Recorded> buffers = new LinkedHashMap<>();
        public final List<DrawnItem> items = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, t -> new Recorded());
        }

        /** The vertices drawn with this texture, in any render type. */
        public int verticesWith(ResourceLocation texture) {
            int n = 0;
            for (Map.Entry<RenderType, Recorded> e : buffers.entrySet())
                if (e.getKey().texture().equals(texture)) n += e.getValue().positions.size();
            return n;
        }
    }

    /** host: the vertices (x, y, z) and colours drawn into one buffer. */
    class Recorded implements VertexConsumer {
        public final List<float[]> positions = new ArrayList<>();
        public final List<Integer> colors = new ArrayList<>();

        @Override
        public VertexConsumer addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light) {
            positions.add(new float[]{x, y, z});
            colors.add(color);
            return this;
        }
    }

    /** host: an item drawn by the item-in-hand renderer, with the pose it was drawn at. */
    record DrawnItem(ItemStack stack, ItemDisplayContext context, boolean leftHand, Matrix4f pose) {}
}
