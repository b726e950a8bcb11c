/*
 * Draws a wolf's body armour using a per-set model. render looks up the DogArmorModel keyed by the
 * WolfArmorItem's armour-set id and copies the parent wolf model's state into it. It then poses
 * the model for the frame and draws the base texture for the current crack level. For dyeable
 * stacks it also draws a tinted overlay. The caller supplies the models map, and this class only
 * reads it.
 */
package org.selmelix.gtfrcore.hero_wolf.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.model.WolfModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

import org.selmelix.gtfrcore.hero_wolf.client.models.DogArmorModel;
import org.selmelix.gtfrcore.hero_wolf.item.WolfArmorItem;

/**
 * A copy of vanilla {@code WolfArmorLayer}, but every {@link WolfArmorItem} maps to a
 * {@link DogArmorModel} instead of vanilla's wolf-armor model, giving each dog armor its
 * own geometry. Used by every registered set; which model renders is keyed by the
 * armor item's armour-set id.
 */
public class DogArmorRenderLayer extends RenderLayer<Wolf, WolfModel<Wolf>> {
    /**
     * Keyed by armour-set id, the same string WolfArmorItem.getArmorSet returns; a set with no
     * entry is simply not drawn.
     */
    private final Map<String, DogArmorModel<Wolf>> models;

    public DogArmorRenderLayer(RenderLayerParent<Wolf, WolfModel<Wolf>> parent,
                               Map<String, DogArmorModel<Wolf>> models) {
        super(parent);
        this.models = models;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int light, Wolf wolf,
                       float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        if (!wolf.hasArmor()) {
            return;
        }
        ItemStack stack = wolf.getBodyArmorItem();
        // Armour that is not a WolfArmorItem, such as vanilla wolf armour, is ignored by this
        // layer.
        if (!(stack.getItem() instanceof WolfArmorItem wolfArmorItem)) {
            return;
        }
        DogArmorModel<Wolf> model = this.models.get(wolfArmorItem.getArmorSet());
        if (model == null) {
            return;
        }
        // The wear level from the stack's damage is passed to both texture lookups, so the base
        // and overlay textures show the same crack stage.
        Crackiness.Level crack = Crackiness.WOLF_ARMOR.byDamage(stack);
        // Copying the parent's properties first keeps the armour in step with the wolf body's
        // shared model state; prepareMobModel and then setupAnim must run before renderToBuffer,
        // or the armour draws in a stale pose.
        this.getParentModel().copyPropertiesTo(model);
        model.prepareMobModel(wolf, limbSwing, limbSwingAmount, partialTicks);
        model.setupAnim(wolf, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        model.renderToBuffer(poseStack,
                buffer.getBuffer(RenderType.entityTranslucent(wolfArmorItem.getTexture(crack))),
                light, OverlayTexture.NO_OVERLAY);
        if (stack.is(ItemTags.DYEABLE)) {
            // A default of -1 is 0xFFFFFFFF, full white, so an undyed dyeable stack draws its
            // overlay with no tint.
            int color = DyedItemColor.getOrDefault(stack, -1);
            ResourceLocation overlayTexture = wolfArmorItem.getOverlayTexture(crack);
            model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.entityTranslucent(overlayTexture)),
                    light, OverlayTexture.NO_OVERLAY, color);
        }
    }
}
