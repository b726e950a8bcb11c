// Stand-in for Minecraft's Items (not served here): the vanilla items the mod and the tests use, registered (and tagged) at class init.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    // Registered at the end of class init, so a registry bootstrap started from here sees every field set.
    private static final Map<String, ArmorMaterial> MATERIALS = new java.util.LinkedHashMap<>();
    private static final Map<String, Item> PENDING = new java.util.LinkedHashMap<>();
    private static final Holder<ArmorMaterial> ARMADILLO = material("armadillo", Map.of(ArmorItem.Type.BODY, 11), 0.0F);
    private static final Holder<ArmorMaterial> DIAMOND_MATERIAL = material("diamond", Map.of(ArmorItem.Type.HELMET, 3,
            ArmorItem.Type.CHESTPLATE, 8, ArmorItem.Type.LEGGINGS, 6, ArmorItem.Type.BOOTS, 3, ArmorItem.Type.BODY, 11), 2.0F);

    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item DIRT = register("dirt", new BlockItem(Blocks.DIRT, new Item.Properties()));
    public static final Item ENDER_CHEST = register("ender_chest", new BlockItem(Blocks.ENDER_CHEST, new Item.Properties()));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    /**
     * Has no status effect here, while the game's rotten flesh can also give Hunger.
     */
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties().food(new FoodProperties(4, 0.8F))));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(new FoodProperties(8, 12.8F))));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(new FoodProperties(5, 6.0F))));
    public static final Item STRING = register("string", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(5.0F, new Item.Properties().durability(250)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(6.0F, new Item.Properties().durability(1561)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(8.0F, new Item.Properties().durability(250)));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate",
            new ArmorItem(DIAMOND_MATERIAL, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(528)));
    public static final Item WOLF_ARMOR = register("wolf_armor",
            new AnimalArmorItem(ARMADILLO, AnimalArmorItem.BodyType.CANINE, true, new Item.Properties().durability(64)));

    static {
        // Tags are filled in code here, while the game loads item tags from data-pack files.
        ItemTags.DYEABLE.add(WOLF_ARMOR);
        ItemTags.SWORDS.add(IRON_SWORD, DIAMOND_SWORD);
        ItemTags.AXES.add(IRON_AXE);
        ItemTags.SHARP_WEAPON_ENCHANTABLE.add(IRON_SWORD, DIAMOND_SWORD, IRON_AXE);
        ItemTags.FIRE_ASPECT_ENCHANTABLE.add(IRON_SWORD, DIAMOND_SWORD);
        ItemTags.CHEST_ARMOR_ENCHANTABLE.add(DIAMOND_CHESTPLATE);
    }

    static {
        MATERIALS.forEach((name, material) -> Registry.register(BuiltInRegistries.ARMOR_MATERIAL, name, material));
        PENDING.forEach((name, item) -> Registry.register(BuiltInRegistries.ITEM, name, item));
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        PENDING.put(name, item);
        return item;
    }

    private static Holder<ArmorMaterial> material(String name, Map<ArmorItem.Type, Integer> defense, float toughness) {
        // Every material uses the iron equip sound and no repair ingredient, while in the game
        // diamond armour sounds like diamond and repairs with diamonds, and armadillo armour
        // repairs with scutes.
        ArmorMaterial material = new ArmorMaterial(new EnumMap<>(defense), 10, SoundEvents.ARMOR_EQUIP_IRON, () -> Ingredient.EMPTY,
                List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace(name))), toughness, 0.0F);
        MATERIALS.put(name, material);
        return Holder.direct(material);
    }
}
