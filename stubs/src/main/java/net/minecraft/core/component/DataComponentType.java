// Stand-in for Minecraft's DataComponentType (not served here): a typed slot of an item stack; persistent ones carry a Tag encoder/decoder for saving.
package net.minecraft.core.component;

import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentType<T> {
    /** host: ready-made codecs for plain values. */
    public static final TagCodec<Integer> INT = TagCodec.of(IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    public static final TagCodec<String> STRING = TagCodec.of(StringTag::valueOf, Tag::getAsString);
    public static final TagCodec<ResourceLocation> RESOURCE_LOCATION = TagCodec.of(id -> StringTag.valueOf(id.toString()),
            t -> ResourceLocation.parse(t.getAsString()));

    @Nullable
    private final TagCodec<T> codec;

    private DataComponentType(@Nullable TagCodec<T> codec) {
        this.codec = codec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** Null for components that are not saved. */
    @Nullable
    public TagCodec<T> codec() {
        return codec;
    }

    public boolean isTransient() {
        return codec == null;
    }

    /** host: how a component value becomes a Tag and back. */
    public interface TagCodec<T> {
        Tag encode(T value);

        T decode(Tag tag);

        static <T> TagCodec<T> of(Function<T, Tag> encoder, Function<Tag, T> decoder) {
            return new TagCodec<>() {
                @Override
                public Tag encode(T value) {
                    return encoder.apply(value);
                }

                @Override
                public T decode(Tag tag) {
                    return decoder.apply(tag);
                }
            };
        }
    }

    public static class Builder<T> {
        @Nullable
        private TagCodec<T> codec;

        public Builder<T> persistent(TagCodec<T> codec) {
            this.codec = codec;
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>(codec);
        }
    }
}
