// Stand-in for Minecraft's damage sources (not served here): builds the sources the game and the mod deal
// damage with; each damage type carries the tags of its vanilla rules.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final DamageType GENERIC = type("generic");
    public static final DamageType MOB_ATTACK = type("mob");
    public static final DamageType PLAYER_ATTACK = type("player");
    public static final DamageType THORNS = type("thorns");
    public static final DamageType MAGIC = type("magic", DamageTypeTags.BYPASSES_ARMOR);
    public static final DamageType INDIRECT_MAGIC = type("indirectMagic", DamageTypeTags.BYPASSES_ARMOR);
    public static final DamageType SONIC_BOOM = type("sonic_boom", DamageTypeTags.BYPASSES_ARMOR);
    public static final DamageType WITHER = type("wither", DamageTypeTags.BYPASSES_ARMOR);
    public static final DamageType FALL = type("fall", DamageTypeTags.IS_FALL, DamageTypeTags.BYPASSES_ARMOR);
    public static final DamageType ON_FIRE = type("onFire", DamageTypeTags.IS_FIRE, DamageTypeTags.BYPASSES_ARMOR);
    public static final DamageType LIGHTNING_BOLT = type("lightningBolt");
    public static final DamageType EXPLOSION = type("explosion", DamageTypeTags.IS_EXPLOSION);

    /**
     * The registry access is ignored here; the game's DamageSources looks each damage type up in
     * it.
     */
    public DamageSources(RegistryAccess registryAccess) {}

    @SafeVarargs
    private static DamageType type(String msgId, TagKey<DamageType>... tags) {
        DamageType type = new DamageType(msgId);
        for (TagKey<DamageType> tag : tags) tag.add(type);
        return type;
    }

    /**
     * Builds a new source on each call; the game makes the sources without entities once and
     * returns that same object.
     */
    public DamageSource generic() {
        return new DamageSource(GENERIC);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }

    public DamageSource thorns(Entity entity) {
        return new DamageSource(THORNS, entity);
    }

    public DamageSource magic() {
        return new DamageSource(MAGIC);
    }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) {
        return new DamageSource(INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource sonicBoom(Entity entity) {
        return new DamageSource(SONIC_BOOM, entity);
    }

    public DamageSource wither() {
        return new DamageSource(WITHER);
    }

    public DamageSource fall() {
        return new DamageSource(FALL);
    }

    public DamageSource onFire() {
        return new DamageSource(ON_FIRE);
    }

    public DamageSource lightningBolt() {
        return new DamageSource(LIGHTNING_BOLT);
    }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // Always the explosion type here; the game picks its player-explosion type when both
        // entities are given.
        return new DamageSource(EXPLOSION, direct, causing);
    }
}
