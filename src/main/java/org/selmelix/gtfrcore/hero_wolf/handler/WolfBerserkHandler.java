/*
 * Gives a tame wolf a timed speed and damage boost when its health falls below a configured
 * fraction, followed by a cooldown before it can trigger again. Every fifth server tick,
 * onWolfTick checks for the berserk skill book. It then runs a small state machine stored in the
 * wolf's persistent data as two absolute game times: active-until and cooldown-until. addModifiers
 * and removeModifiers put on and take off the two transient attribute modifiers. clear wipes both
 * the modifiers and both times when the book is missing.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;

@EventBusSubscriber(modid = "hero_wolf")
public class WolfBerserkHandler {

    /**
     * Fixed modifier ids, so addOrUpdateTransientModifier replaces the boost on each pass instead
     * of stacking it, and removeModifier can find it.
     */
    private static final ResourceLocation SPEED_MOD = ResourceLocation.fromNamespaceAndPath("hero_wolf", "berserk_speed");
    private static final ResourceLocation DAMAGE_MOD = ResourceLocation.fromNamespaceAndPath("hero_wolf", "berserk_damage");
    /**
     * Persistent-data keys hold absolute game times. A missing key reads as 0, which both checks
     * treat as idle and off cooldown.
     */
    private static final String ACTIVE_UNTIL = "hero_wolf_berserk_until";
    private static final String COOLDOWN_UNTIL = "hero_wolf_berserk_cd";

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (wolf.level().isClientSide) return;
        if (!wolf.isTame()) return;
        // The end of a boost and a new trigger are only noticed on these passes, so either can be
        // up to 4 ticks late.
        if (wolf.tickCount % 5 != 0) return;

        boolean hasBook = WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.BERSERK.get());
        if (!hasBook) {
            clear(wolf);
            return;
        }

        CompoundTag data = wolf.getPersistentData();
        long now = wolf.level().getGameTime();
        long activeUntil = data.getLong(ACTIVE_UNTIL);
        if (now < activeUntil) {
            // The modifiers are transient: a wolf saved and loaded again mid-boost gets them back.
            addModifiers(wolf);
            if (wolf.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.FLAME,
                        wolf.getRandomX(0.6), wolf.getRandomY(), wolf.getRandomZ(0.6),
                        2, 0, 0.03, 0, 0.005);
            }
            return;
        }

        // Reaching here with a stored time means the boost has run out. Removing the key makes
        // this block run once, and the cooldown counts from the pass that noticed the end, not
        // from the scheduled end.
        if (activeUntil > 0) {
            // 刚结束，挂冷却
            removeModifiers(wolf);
            data.remove(ACTIVE_UNTIL);
            data.putLong(COOLDOWN_UNTIL, now + AccessoryConfig.get().berserk.cooldown_ticks);
        }

        // Example: with max health 20 and a ratio of 0.3, the boost needs health below 6.
        boolean lowHealth = wolf.getHealth() < wolf.getMaxHealth() * AccessoryConfig.get().berserk.trigger_hp_ratio;
        // A wolf with no cooldown key reads 0, which is never after the current game time, so it
        // can trigger at once. A sitting wolf waits.
        if (lowHealth && !wolf.isOrderedToSit() && now >= data.getLong(COOLDOWN_UNTIL)) {
            // This can follow the end block on the same pass, so with a cooldown of 0 or less a
            // new boost can start right away.
            data.putLong(ACTIVE_UNTIL, now + AccessoryConfig.get().berserk.duration_ticks);
            addModifiers(wolf);
            if (wolf.level() instanceof ServerLevel level) {
                level.playSound(null, wolf.getX(), wolf.getY(), wolf.getZ(),
                        SoundEvents.RAVAGER_ROAR, SoundSource.NEUTRAL, 1.0f, 1.3f);
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER,
                        wolf.getX(), wolf.getY() + wolf.getBbHeight(), wolf.getZ(),
                        12, 0.4, 0.4, 0.4, 0);
            }
        }
    }

    private static void addModifiers(Wolf wolf) {
        AttributeInstance speed = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            // ADD_MULTIPLIED_TOTAL scales the final value by (1 + bonus); for example, a bonus of
            // 0.5 makes speed 1.5 times its otherwise total. Null attribute instances are skipped.
            speed.addOrUpdateTransientModifier(new AttributeModifier(SPEED_MOD, AccessoryConfig.get().berserk.speed_bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
        AttributeInstance damage = wolf.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) {
            damage.addOrUpdateTransientModifier(new AttributeModifier(DAMAGE_MOD, AccessoryConfig.get().berserk.damage_bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static void removeModifiers(Wolf wolf) {
        AttributeInstance speed = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(SPEED_MOD);
        AttributeInstance damage = wolf.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null) damage.removeModifier(DAMAGE_MOD);
    }

    /**
     * Called when the book is gone. Forgetting the cooldown as well means the boost can fire at
     * once after the book is put back.
     */
    private static void clear(Wolf wolf) {
        removeModifiers(wolf);
        CompoundTag data = wolf.getPersistentData();
        data.remove(ACTIVE_UNTIL);
        data.remove(COOLDOWN_UNTIL);
    }

    private WolfBerserkHandler() {}
}
