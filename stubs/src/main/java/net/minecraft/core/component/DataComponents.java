// Stand-in for Minecraft's DataComponents (not served here): the item components the mod and the host use, registered at class init.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    // Registered at the end of class init, so a registry bootstrap started from here sees every field set.
    private static final java.util.Map<String, DataComponentType<?>> PENDING = new java.util.LinkedHashMap<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", b -> b.persistent(
            DataComponentType.TagCodec.of(CustomData::copyTag, t -> CustomData.of((CompoundTag) t))));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", b -> b.persistent(DataComponentType.INT));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", b -> b.persistent(DataComponentType.INT));
    public static final DataComponentType<Integer> DAMAGE = register("damage", b -> b.persistent(DataComponentType.INT));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b.persistent(
            DataComponentType.TagCodec.of(c -> StringTag.valueOf(Component.Serializer.toJson(c, null)),
                    t -> Component.Serializer.fromJson(t.getAsString(), null))));
    public static final DataComponentType<Rarity> RARITY = register("rarity", b -> b.persistent(
            DataComponentType.TagCodec.of(r -> StringTag.valueOf(r.name()), t -> Rarity.valueOf(t.getAsString()))));
    /**
     * Saves only the colour, so showInTooltip is lost and always decodes as true, whereas
     * Minecraft's codec keeps that flag.
     */
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", b -> b.persistent(
            DataComponentType.TagCodec.of(d -> IntTag.valueOf(d.rgb()), t -> new DyedItemColor(((NumericTag) t).getAsInt(), true))));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b.persistent(
            DataComponentType.TagCodec.of(ItemEnchantments::save, ItemEnchantments::load)));
    public static final DataComponentType<FoodProperties> FOOD = register("food", b -> b.persistent(
            DataComponentType.TagCodec.of(f -> {
                CompoundTag tag = new CompoundTag();
                tag.putInt("nutrition", f.nutrition());
                tag.put("saturation", FloatTag.valueOf(f.saturation()));
                return tag;
            }, t -> new FoodProperties(((CompoundTag) t).getInt("nutrition"), ((CompoundTag) t).getFloat("saturation")))));
    /**
     * Typed Boolean and given no codec, so it is transient and not saved, whereas Minecraft's
     * fire_resistant is a persistent Unit component.
     */
    public static final DataComponentType<Boolean> FIRE_RESISTANT = register("fire_resistant", b -> b);

    static {
        PENDING.forEach((name, type) -> Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, type));
    }

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        DataComponentType<T> type = builder.apply(DataComponentType.<T>builder()).build();
        PENDING.put(name, type);
        return type;
    }
}
