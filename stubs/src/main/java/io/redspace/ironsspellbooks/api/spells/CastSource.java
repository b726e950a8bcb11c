// Stand-in for Iron's Spellbooks' CastSource (not served here): where a cast comes from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource {
    SPELLBOOK, SCROLL, SWORD, MOB, COMMAND, NONE
}
