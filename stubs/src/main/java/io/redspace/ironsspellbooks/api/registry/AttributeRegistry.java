// Stand-in for Iron's Spellbooks' attributes (not served here): the spell power attribute.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers only spell power, while Iron's Spellbooks' own registry also holds mana and cooldown
 * attributes.
 */
public final class AttributeRegistry {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "irons_spellbooks");

    public static final DeferredHolder<Attribute, Attribute> SPELL_POWER = ATTRIBUTES.register("spell_power",
            () -> new RangedAttribute("attribute.irons_spellbooks.spell_power", 1.0, 0.0, 10.0));

    private AttributeRegistry() {
    }
}
