// Stand-in for Minecraft's WolfModel (not served here): the wolf's parts (head with real_head, body, upper_body, legs, tail) posed for sitting and walking.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.Wolf;

public class WolfModel<T extends Wolf> extends ColorableAgeableListModel<T> {
    private static final float HALF_PI = (float) (Math.PI / 2);
    private static final float DEG_TO_RAD = (float) (Math.PI / 180);
    private final ModelPart head;
    private final ModelPart realHead;
    private final ModelPart body;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart tail;
    private final ModelPart upperBody;

    public WolfModel(ModelPart root) {
        this.head = root.getChild("head");
        this.realHead = head.getChild("real_head");
        this.body = root.getChild("body");
        this.upperBody = root.getChild("upper_body");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.tail = root.getChild("tail");
    }

    public static MeshDefinition createMeshDefinition(CubeDeformation grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create(), PartPose.offset(-1.0F, 13.5F, -7.0F));
        head.addOrReplaceChild("real_head", CubeListBuilder.create().texOffs(0, 0).addBox(-2.0F, -3.0F, -2.0F, 6, 6, 4, grow)
                .texOffs(16, 14).addBox(-2.0F, -5.0F, 0.0F, 2, 2, 1, grow)
                .texOffs(16, 14).addBox(2.0F, -5.0F, 0.0F, 2, 2, 1, grow)
                .texOffs(0, 10).addBox(-0.5F, -0.001F, -5.0F, 3, 3, 4, grow), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(18, 14).addBox(-3.0F, -2.0F, -3.0F, 6, 9, 6, grow),
                PartPose.offsetAndRotation(0.0F, 14.0F, 2.0F, HALF_PI, 0.0F, 0.0F));
        root.addOrReplaceChild("upper_body", CubeListBuilder.create().texOffs(21, 0).addBox(-3.0F, -3.0F, -3.0F, 8, 6, 7, grow),
                PartPose.offsetAndRotation(-1.0F, 14.0F, -3.0F, HALF_PI, 0.0F, 0.0F));
        CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 18).addBox(0.0F, 0.0F, -1.0F, 2, 8, 2, grow);
        root.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-2.5F, 16.0F, 7.0F));
        root.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(0.5F, 16.0F, 7.0F));
        root.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-2.5F, 16.0F, -4.0F));
        root.addOrReplaceChild("left_front_leg", leg, PartPose.offset(0.5F, 16.0F, -4.0F));
        PartDefinition tail = root.addOrReplaceChild("tail", CubeListBuilder.create(),
                PartPose.offsetAndRotation(-1.0F, 12.0F, 8.0F, 0.6F, 0.0F, 0.0F));
        tail.addOrReplaceChild("real_tail", CubeListBuilder.create().texOffs(9, 18).addBox(0.0F, 0.0F, -1.0F, 2, 8, 2, grow), PartPose.ZERO);
        return mesh;
    }

    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(createMeshDefinition(CubeDeformation.NONE), 64, 32);
    }

    @Override
    protected Iterable<ModelPart> headParts() { return List.of(head); }

    @Override
    protected Iterable<ModelPart> bodyParts() {
        return List.of(body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail, upperBody);
    }

    @Override
    public void prepareMobModel(T wolf, float limbSwing, float limbSwingAmount, float partialTick) {
        for (ModelPart part : List.of(head, body, upperBody, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail)) part.resetPose();
        if (wolf.isInSittingPose()) {
            // Sitting: the upper body rises, the hind legs fold forward, the tail drops.
            upperBody.y += 2.0F;
            body.y += 4.0F;
            body.xRot = HALF_PI * 0.7F;
            tail.y += 9.0F;
            for (ModelPart leg : List.of(rightHindLeg, leftHindLeg)) {
                leg.y += 6.7F;
                leg.z -= 5.0F;
                leg.xRot = HALF_PI * 3.0F;
            }
            rightFrontLeg.xRot = leftFrontLeg.xRot = -0.15F;
        } else {
            // Minecraft's wolf model also swings the tail sideways here unless the wolf is angry;
            // this stub leaves the tail still.
            float swing = Mth.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
            rightHindLeg.xRot = leftFrontLeg.xRot = swing;
            leftHindLeg.xRot = rightFrontLeg.xRot = -swing;
        }
    }

    @Override
    public void setupAnim(T wolf, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // ageInTicks is ignored here; Minecraft's wolf model uses it as the tail's pitch, which
        // its renderer fills with the wolf's tail angle.
        head.xRot = headPitch * DEG_TO_RAD;
        head.yRot = netHeadYaw * DEG_TO_RAD;
        // Always zero here; Minecraft's wolf model rolls the head by the wolf's head and body roll
        // angles in prepareMobModel.
        realHead.zRot = 0.0F;
    }
}
