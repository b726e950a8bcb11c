// Stand-in for Minecraft's CubeListBuilder (not served here): collects the boxes of one model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror() { return mirror(true); }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, boolean mirror) {
        // Here the flag sticks to every later box too; Minecraft's builder applies it to this box
        // only and leaves the builder's mirror setting unchanged.
        this.mirror = mirror;
        return addBox(x, y, z, w, h, d);
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, int w, int h, int d, int u, int v) {
        return texOffs(u, v).addBox(x, y, z, w, h, d);
    }

    public CubeListBuilder addBox(String name, float x, float y, float z, int w, int h, int d, CubeDeformation grow, int u, int v) {
        return texOffs(u, v).addBox(x, y, z, w, h, d, grow);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new ModelPart.Cube(x - grow.growX, y - grow.growY, z - grow.growZ,
                x + w + grow.growX, y + h + grow.growY, z + d + grow.growZ, u, v, mirror));
        return this;
    }

    List<ModelPart.Cube> getCubes() { return cubes; }
}
