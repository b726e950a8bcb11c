// Stand-in for an Iron's Spellbooks spell (not served here): a bolt of magic fire that hurts the caster's target.
package io.redspace.ironsspellbooks.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FireboltSpell extends AbstractSpell {
    @Override
    public String getSpellId() {
        return "irons_spellbooks:firebolt";
    }

    @Override
    protected float getBasePower(int spellLevel) {
        return 5 + 2 * (spellLevel - 1);
    }

    /** A caster without a target (or at it beyond 32 blocks) has nothing to hit. */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        LivingEntity target = target(entity);
        return target != null && target.isAlive() && entity.distanceTo(target) <= 32;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        LivingEntity target = target(entity);
        if (target == null || level.isClientSide()) return;
        target.hurt(level.damageSources().indirectMagic(entity, entity), getSpellPower(spellLevel, entity));
    }

    private static LivingEntity target(LivingEntity caster) {
        return caster instanceof Mob mob ? mob.getTarget() : caster.getLastHurtMob();
    }
}
