// Stand-in for Minecraft's TagKey (not served here): a named set of registry entries; the host fills the members at start.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** host: puts entries into this tag. */
    @SafeVarargs
    public final TagKey<T> add(T... values) {
        Set<Object> members = MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet());
        for (T value : values) members.add(value);
        return this;
    }

    /** host: the tags of the given registry that hold the entry. */
    @SuppressWarnings("unchecked")
    public static <T> java.util.stream.Stream<TagKey<T>> tagsOf(ResourceKey<? extends Registry<T>> registry, T value) {
        return MEMBERS.entrySet().stream().filter(e -> e.getKey().registry() == registry && e.getValue().contains(value))
                .map(e -> (TagKey<T>) e.getKey());
    }

    /** host: whether the entry is in this tag. */
    public boolean contains(Object value) {
        Set<Object> members = MEMBERS.get(this);
        return members != null && members.contains(value);
    }
}
