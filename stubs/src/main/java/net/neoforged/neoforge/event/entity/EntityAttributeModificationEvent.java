// Stand-in for NeoForge's EntityAttributeModificationEvent (not served here): mod-bus event collecting attributes added to entity types.
package net.neoforged.neoforge.event.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, Map<Holder<Attribute>, Double>> added = new LinkedHashMap<>();

    /** Adds the attribute with its own default value. */
    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        add(type, attribute, attribute.value().getDefaultValue());
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        added.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(attribute, value);
    }

    /** host: per entity type, the attributes (with base values) the launcher adds to the type's defaults. */
    public Map<EntityType<?>, Map<Holder<Attribute>, Double>> getAdded() {
        return added;
    }
}
