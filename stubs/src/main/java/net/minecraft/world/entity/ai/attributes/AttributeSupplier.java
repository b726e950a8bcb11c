// Stand-in for Minecraft's attribute supplier (not served here): the attributes, with base values, an entity
// type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = values;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** host: the attributes and their base values. */
    public Map<Holder<Attribute>, Double> values() {
        return values;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        /**
         * The game's builder refuses changes to an attribute after build(); this one keeps
         * accepting them.
         */
        public Builder add(Holder<Attribute> attribute, double base) {
            values.entrySet().removeIf(e -> e.getKey().value() == attribute.value());
            values.put(attribute, base);
            return this;
        }

        public Builder combine(Builder other) {
            other.values.forEach(this::add);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(new LinkedHashMap<>(values));
        }
    }
}
