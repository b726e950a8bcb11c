// Stand-in for Minecraft's Enchantments (not served here): the keys of the enchantments used; the host registers them at class init.
package net.minecraft.world.item.enchantment;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", new Enchantment(
            Component.translatable("enchantment.minecraft.protection"), ItemTags.CHEST_ARMOR_ENCHANTABLE, 4,
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET), 0, 0, 0)
            .withProtection(1.0F));
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", new Enchantment(
            Component.translatable("enchantment.minecraft.sharpness"), ItemTags.SHARP_WEAPON_ENCHANTABLE, 5,
            List.of(EquipmentSlot.MAINHAND), 1.0F, 0.5F, 0));
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", new Enchantment(
            Component.translatable("enchantment.minecraft.fire_aspect"), ItemTags.FIRE_ASPECT_ENCHANTABLE, 2,
            List.of(EquipmentSlot.MAINHAND), 0, 0, 4));

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String name, Enchantment enchantment) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        // The enchantment is put into a built-in registry when the class loads, whereas in the
        // game enchantments come from data packs into a dynamic registry and this class holds only
        // their keys.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, enchantment);
        return key;
    }
}
