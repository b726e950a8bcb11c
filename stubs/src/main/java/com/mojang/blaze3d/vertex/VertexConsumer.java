// Stand-in for Mojang's VertexConsumer (not served here): receives drawn vertices; the host's buffers record them.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** Adds one vertex (already transformed) with its ARGB colour, light and overlay. */
    VertexConsumer addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light);
}
