// Stand-in for Iron's Spellbooks' spell registry (not served here): spells by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.spells.FireboltSpell;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class SpellRegistry {
    private static final Map<String, AbstractSpell> SPELLS = new LinkedHashMap<>();

    public static final AbstractSpell FIREBOLT = register(new FireboltSpell());

    private SpellRegistry() {
    }

    private static AbstractSpell register(AbstractSpell spell) {
        SPELLS.put(spell.getSpellId(), spell);
        return spell;
    }

    @Nullable
    public static AbstractSpell getSpell(String id) {
        // Unknown ids give null here, while Iron's Spellbooks returns its "none" spell.
        return SPELLS.get(id);
    }
}
