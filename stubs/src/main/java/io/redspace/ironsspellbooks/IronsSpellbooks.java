// Stand-in for Iron's Spellbooks' mod class (not served here): registers the scroll and spell power when the mod is present.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

public final class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";

    private IronsSpellbooks() {
    }

    /** host: the launcher calls this at start when irons_spellbooks is loaded. */
    public static void init(IEventBus modBus) {
        AttributeRegistry.ATTRIBUTES.register(modBus);
        ItemRegistry.ITEMS.register(modBus);
        modBus.addListener((EntityAttributeModificationEvent event) -> event.add(EntityType.PLAYER, AttributeRegistry.SPELL_POWER));
    }
}
