package org.selmelix.gtfrcore.hero_wolf.client.models;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.animal.Wolf;

// 吞日星君：狼甲外形 + 日蚀光环 + 双角；翅膀默认隐藏，仅苍穹套放大显示
public class EclipseDogArmorModel<T extends Wolf> extends DogArmorModel<T> {
    /**
     * The halo behind the head. Subclasses flatten it on x and y to hide it.
     */
    protected final ModelPart ring;

    public EclipseDogArmorModel(ModelPart root) {
        super(root);
        this.ring = root.getChild("head").getChild("ring");

        // The wings are shared by every set's layer definition but belong to sky only, so they
        // start shrunk to 0.001 here and SkyDogArmorModel enlarges them.
        ModelPart upperBody = root.getChild("upper_body");
        for (String s : new String[]{"wingLeft", "wingRight"}) {
            ModelPart part = upperBody.getChild(s);
            part.xScale = 0.001f;
            part.yScale = 0.001f;
            part.zScale = 0.001f;
        }
    }

    public static LayerDefinition createLayerDefinition() {
        // The wolf's own mesh, grown by 0.2 so the armor sits just outside the wolf's skin.
        MeshDefinition mesh = WolfModel.createMeshDefinition(new CubeDeformation(0.2F));
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.getChild("head");
        PartDefinition realHead = head.getChild("real_head");

        // 双角：支点在角根，缩放时从根部伸长
        realHead.addOrReplaceChild("eclipse_horn_left", CubeListBuilder.create().texOffs(40, 0)
                .addBox(-0.5F, -3.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(3.0F, -4.5F, 0.5F, 0.0F, 0.0F, 0.3F));
        realHead.addOrReplaceChild("eclipse_horn_right", CubeListBuilder.create().texOffs(40, 0).mirror()
                .addBox(-0.5F, -3.0F, -0.5F, 1, 3, 1), PartPose.offsetAndRotation(-1.0F, -4.5F, 0.5F, 0.0F, 0.0F, -0.3F));

        // 日蚀光环：头后方的薄片，支点在中心
        head.addOrReplaceChild("ring", CubeListBuilder.create().texOffs(44, 0)
                .addBox(-5.0F, -5.0F, 0.0F, 10, 10, 1), PartPose.offset(1.0F, -1.0F, 3.0F));

        // 翅膀：挂在上身两侧
        PartDefinition upperBody = root.getChild("upper_body");
        upperBody.addOrReplaceChild("wingLeft", CubeListBuilder.create().texOffs(0, 24)
                .addBox(0.0F, -3.0F, 0.0F, 8, 6, 1), PartPose.offset(5.0F, 0.0F, -3.0F));
        upperBody.addOrReplaceChild("wingRight", CubeListBuilder.create().texOffs(0, 24).mirror()
                .addBox(-8.0F, -3.0F, 0.0F, 8, 6, 1), PartPose.offset(-3.0F, 0.0F, -3.0F));

        return LayerDefinition.create(mesh, 64, 32);
    }
}
