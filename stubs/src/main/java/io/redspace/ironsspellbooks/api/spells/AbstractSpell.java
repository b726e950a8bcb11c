// Stand-in for Iron's Spellbooks' AbstractSpell (not served here): a spell with an id, cast conditions, sounds and a cast.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.Optional;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    public abstract String getSpellId();

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        return true;
    }

    public Optional<SoundEvent> getCastStartSound() {
        return Optional.empty();
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    public void playSound(Optional<SoundEvent> sound, Entity entity) {
        // Pitch is fixed at 1.0 here, while Iron's Spellbooks randomizes it slightly.
        sound.ifPresent(s -> entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), s, SoundSource.PLAYERS, 2.0F, 1.0F));
    }

    /** Base strength at this level, scaled by the caster's spell power. */
    public float getSpellPower(int spellLevel, LivingEntity caster) {
        AttributeInstance power = caster.getAttribute(AttributeRegistry.SPELL_POWER);
        // Only general spell power applies here, while Iron's Spellbooks also multiplies in school
        // power.
        return getBasePower(spellLevel) * (float) (power == null ? 1.0 : power.getValue());
    }

    protected abstract float getBasePower(int spellLevel);

    public abstract void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData);
}
