// Stand-in for Minecraft's SoundEvents (not served here): the sounds the mod plays, registered at class init.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the sounds listed here exist in this stub, while Minecraft's SoundEvents defines every
 * vanilla sound.
 */
public final class SoundEvents {
    // Registered at the end of class init, so a registry bootstrap started from here sees every field set.
    private static final java.util.List<SoundEvent> PENDING = new java.util.ArrayList<>();
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = registerForHolder("armor.equip_iron");
    public static final Holder<SoundEvent> ARMOR_EQUIP_WOLF = registerForHolder("item.armor.equip_wolf");
    public static final Holder<SoundEvent> SOUL_ESCAPE = registerForHolder("particle.soul_escape");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_AMBIENT = register("block.bubble_column.upwards_ambient");
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent FIRE_EXTINGUISH = register("block.fire.extinguish");
    public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = register("entity.illusioner.cast_spell");
    public static final SoundEvent ILLUSIONER_MIRROR_MOVE = register("entity.illusioner.mirror_move");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("entity.lightning_bolt.thunder");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("entity.player.attack.sweep");
    public static final SoundEvent PLAYER_HURT_FREEZE = register("entity.player.hurt_freeze");
    public static final SoundEvent RAVAGER_ROAR = register("entity.ravager.roar");
    public static final SoundEvent SNIFFER_DIGGING_STOP = register("entity.sniffer.digging_stop");
    public static final SoundEvent SPLASH_POTION_THROW = register("entity.splash_potion.throw");
    public static final SoundEvent THORNS_HIT = register("enchant.thorns.hit");
    public static final SoundEvent TOTEM_USE = register("item.totem.use");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("entity.warden.sonic_boom");
    public static final SoundEvent WIND_CHARGE_BURST = register("entity.wind_charge.wind_burst");
    public static final SoundEvent WITHER_AMBIENT = register("entity.wither.ambient");
    public static final SoundEvent WOLF_AMBIENT = register("entity.wolf.ambient");
    public static final SoundEvent WOLF_DEATH = register("entity.wolf.death");
    public static final SoundEvent WOLF_GROWL = register("entity.wolf.growl");
    public static final SoundEvent WOLF_HOWL = register("entity.wolf.howl");
    public static final SoundEvent WOLF_WHINE = register("entity.wolf.whine");

    static {
        PENDING.forEach(sound -> Registry.register(BuiltInRegistries.SOUND_EVENT, sound.location(), sound));
    }

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        SoundEvent sound = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
        PENDING.add(sound);
        return sound;
    }

    /**
     * This wraps the sound in a direct holder, while Minecraft's registerForHolder returns the
     * registry's reference holder, which is bound to the sound's key.
     */
    private static Holder<SoundEvent> registerForHolder(String name) {
        return Holder.direct(register(name));
    }
}
