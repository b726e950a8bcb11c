/*
 * Wolf body armor tied to a named set. The constructor precomputes a base texture and an overlay
 * texture in the hero_wolf namespace for every crack level, and the getters look them up by level.
 * The tooltip puts a per-item description before a shared wolf armor line and the parent's lines.
 * Only enchantments matching the chest slot are accepted.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Crackiness;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;

// ─── 狼专用盔甲 ────────────────────────────────────────────────────────
public class WolfArmorItem extends AnimalArmorItem {

    private final String armorSet;
    /**
     * Both maps are filled for every Crackiness.Level in the constructor and never changed
     * afterwards, so a lookup with any non-null level finds a path.
     */
    private final Map<Crackiness.Level, ResourceLocation> textures = new EnumMap<>(Crackiness.Level.class);
    private final Map<Crackiness.Level, ResourceLocation> overlayTextures = new EnumMap<>(Crackiness.Level.class);

    public WolfArmorItem(Holder<ArmorMaterial> material, String armorSet, Item.Properties properties) {
        super(material, BodyType.CANINE, false, properties);
        this.armorSet = armorSet;
        for (Crackiness.Level level : Crackiness.Level.values()) {
            String suffix = crackSuffix(level);
            // Example: armorSet "iron" at HIGH gives
            // hero_wolf:textures/entity/wolf/armor/wolf_armor_iron_high.png, and the overlay is
            // wolf_armor_iron_high_overlay.png. At NONE the suffix is empty.
            textures.put(level, ResourceLocation.fromNamespaceAndPath(
                    "hero_wolf",
                    "textures/entity/wolf/armor/wolf_armor_" + armorSet + suffix + ".png"));
            overlayTextures.put(level, ResourceLocation.fromNamespaceAndPath(
                    "hero_wolf",
                    "textures/entity/wolf/armor/wolf_armor_" + armorSet + suffix + "_overlay.png"));
        }
    }

    private static String crackSuffix(Crackiness.Level level) {
        // The switch has no default, so a new crack level stops this from compiling until it is
        // given a suffix here.
        return switch (level) {
            case NONE -> "";
            case LOW -> "_low";
            case MEDIUM -> "_medium";
            case HIGH -> "_high";
        };
    }

    /** 返回该套装的名称 */
    public String getArmorSet() {
        return armorSet;
    }

    /** 返回指定裂纹等级对应的底层盔甲纹理 */
    public ResourceLocation getTexture(Crackiness.Level crack) {
        return textures.get(crack);
    }

    /** 返回指定裂纹等级对应的盔甲覆盖层纹理 */
    public ResourceLocation getOverlayTexture(Crackiness.Level crack) {
        return overlayTextures.get(crack);
    }

    /** 返回完整盔甲纹理（无裂纹） */
    public ResourceLocation getTexture() {
        return textures.get(Crackiness.Level.NONE);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The key is this item's own description id plus ".desc", so each registered armor item
        // needs its own translation entry. An untranslated key shows as raw key text.
        Component setDesc = Component.translatable(this.getDescriptionId() + ".desc");
        tooltipComponents.add(setDesc);
        tooltipComponents.add(Component.translatable("item.hero_wolf.wolf_armor.desc"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        // An enchantment is allowed only when its slots include the chest, so chest-armor
        // enchantments apply and ones for other slots, such as boots, are refused.
        return enchantment.value().matchingSlot(EquipmentSlot.CHEST);
    }
}
