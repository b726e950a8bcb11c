/*
 * Registers four wolf armor materials under the hero_wolf namespace, each built by one helper from
 * a defense value and a toughness read from AccessoryConfig. The register suppliers run only when
 * the deferred register fires, so the config must be loaded by then. The numbers are fixed at that
 * moment rather than re-read later. bySet maps a set name to its holder for code that picks a
 * material by string.
 */
package org.selmelix.gtfrcore.hero_wolf.registry;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/**
 * 狼铠套装材料：4 套（月蚀 / 潮汐 / 岩浆 / 晴空）各自数值独立，由 {@link AccessoryConfig} 注入。
 *
 * <p>{@link ArmorMaterial} 构造签名：
 * <pre>{@code ArmorMaterial(Map<ArmorItem.Type,Integer> defense, int enchantmentValue,
 *               Holder<SoundEvent> equipSound, Supplier<Ingredient> repairIngredient,
 *               List<ArmorMaterial.Layer> layers, float toughness, float knockbackResistance)}</pre>
 * </p>
 */
public final class ModArmorMaterials {

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(BuiltInRegistries.ARMOR_MATERIAL, "hero_wolf");

    /**
     * Each supplier calls AccessoryConfig.get() once per value. Only defense and toughness differ
     * between the four sets; everything else comes from material.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ECLIPSE = ARMOR_MATERIALS.register(
            "eclipse",
            () -> material(AccessoryConfig.get().armor_eclipse.defense, AccessoryConfig.get().armor_eclipse.toughness)
    );
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> TIDE = ARMOR_MATERIALS.register(
            "tide",
            () -> material(AccessoryConfig.get().armor_tide.defense, AccessoryConfig.get().armor_tide.toughness)
    );
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> MAGMA = ARMOR_MATERIALS.register(
            "magma",
            () -> material(AccessoryConfig.get().armor_magma.defense, AccessoryConfig.get().armor_magma.toughness)
    );
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> SKY = ARMOR_MATERIALS.register(
            "sky",
            () -> material(AccessoryConfig.get().armor_sky.defense, AccessoryConfig.get().armor_sky.toughness)
    );

    private ModArmorMaterials() {
    }

    /**
     * 按套装名取材料。
     * @param set {@code "eclipse" "tide" "magma" "sky"}；其它值抛 IllegalArgumentException
     */
    public static DeferredHolder<ArmorMaterial, ArmorMaterial> bySet(String set) {
        // Matching is exact and case-sensitive, so "Magma" or a name with spaces falls to the
        // default branch and throws.
        return switch (set) {
            case "eclipse" -> ECLIPSE;
            case "tide" -> TIDE;
            case "magma" -> MAGMA;
            case "sky" -> SKY;
            default -> throw new IllegalArgumentException("未知狼铠套装: " + set);
        };
    }

    /**
     * 构造狼铠材质：
     * <ul>
     *   <li>{@code enchantmentValue = 15}</li>
     *   <li>equipSound 使用原版 {@link SoundEvents#ARMOR_EQUIP_WOLF}</li>
     *   <li>修复材料设 EMPTY（{@link net.minecraft.world.item.crafting.Ingredient#EMPTY}）</li>
     * </ul>
     */
    private static ArmorMaterial material(int defense, float toughness) {
        // The defense map holds only the BODY entry, the slot used by wolf armor, so any other
        // armor type gets no defense from these materials. No texture layers and zero knockback
        // resistance are likewise common to all four sets.
        return new ArmorMaterial(
                Util.make(new EnumMap<>(ArmorItem.Type.class),
                        m -> m.put(ArmorItem.Type.BODY, defense)),
                15,
                SoundEvents.ARMOR_EQUIP_WOLF,
                () -> Ingredient.EMPTY,
                List.of(),
                toughness,
                0.0f
        );
    }
}
