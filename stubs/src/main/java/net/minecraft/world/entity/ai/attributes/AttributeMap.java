// Stand-in for Minecraft's attribute map (not served here): an entity's attribute instances, made from its
// type's supplier; attributes the supplier lacks are absent (null).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // The game creates instances lazily on first lookup; building them all up front here still
        // gives null for attributes the supplier lacks.
        supplier.values().forEach((holder, base) -> instances.put(holder.value(), new AttributeInstance(holder, base)));
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute.value());
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute.value());
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return instance.getValue();
    }

    public Collection<AttributeInstance> getInstances() {
        return instances.values();
    }
}
