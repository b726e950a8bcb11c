// Stand-in for Minecraft's ItemEnchantments (not served here): the enchantments component: enchantment holders with their levels.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = levels;
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }

    public Set<Holder<Enchantment>> keySet() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    /**
     * The entries are plain map entries with boxed Integer levels, whereas the game returns
     * fastutil Object2IntMap entries.
     */
    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return Collections.unmodifiableMap(levels).entrySet();
    }

    public int size() {
        return levels.size();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    /** host: a copy with the enchantment set to the level (removed at 0). */
    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
        if (level <= 0) copy.remove(enchantment);
        else copy.put(enchantment, level);
        return new ItemEnchantments(copy);
    }

    /** host: saved as {enchantment id: level}. */
    public Tag save() {
        CompoundTag tag = new CompoundTag();
        levels.forEach((h, level) -> h.unwrapKey().ifPresent(k -> tag.putInt(k.location().toString(), level)));
        return tag;
    }

    public static ItemEnchantments load(Tag tag) {
        ItemEnchantments result = EMPTY;
        CompoundTag c = (CompoundTag) tag;
        for (String id : c.getAllKeys()) {
            var holder = BuiltInRegistries.ENCHANTMENT.getHolder(ResourceLocation.parse(id));
            if (holder.isPresent()) result = result.with(holder.get(), c.getInt(id));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
