// Stand-in for Iron's Spellbooks' SpellSlot (not served here): a spell held at one index of a container.
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
}
