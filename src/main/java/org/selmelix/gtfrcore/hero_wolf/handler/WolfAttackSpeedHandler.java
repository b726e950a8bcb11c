/*
 * Works only on the server and only on tamed wolves. When a wolf gets a target, it gains a
 * configurable multiplier on its base movement speed, which is removed again when the target is
 * cleared. Because the modifier is transient it is not saved, so a reloaded wolf starts without it
 * until it next picks a target. When a wolf joins a level, an attack-damage modifier with a fixed
 * id is stripped, and a WolfHuntMonstersGoal is added if its target selector has none.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.goal.WolfHuntMonstersGoal;

/**
 * 进出战斗时调整战狼移速。
 *
 * <p>通过 transient modifier 在目标变化时增减战狼的移动速度。
 */
@EventBusSubscriber(modid = "hero_wolf")
public class WolfAttackSpeedHandler {

    /**
     * The fixed id used to detect the speed boost and remove it.
     */
    private static final ResourceLocation SPEED_BOOST_ID =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "attack_speed_boost");

    /**
     * In this file this id is only ever removed.
     */
    private static final ResourceLocation DAMAGE_BOOST_ID =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "attack_damage_boost");

    /**
     * The amount is read from the config each time the boost is applied. ADD_MULTIPLIED_BASE adds
     * a share of the base speed: 0.3 adds 30%.
     */
    private static AttributeModifier speedBoost() {
        return new AttributeModifier(
                SPEED_BOOST_ID,
                AccessoryConfig.get().wolf_base.combat_speed_boost,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        );
    }

    /**
     * 战狼目标变化时调整移速：
     * 有目标 -> 加速；无目标 -> 移除加速。
     */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        if (wolf.level().isClientSide()) return;

        AttributeInstance speed = wolf.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed == null) return;

        // A null new target means the wolf is leaving combat.
        boolean enteringCombat = event.getNewAboutToBeSetTarget() != null;
        // Checking for the modifier first stops a second modifier being added under the same id.
        boolean boosted = speed.hasModifier(SPEED_BOOST_ID);

        if (enteringCombat && !boosted) {
            speed.addTransientModifier(speedBoost());
        } else if (!enteringCombat && boosted) {
            speed.removeModifier(SPEED_BOOST_ID);
        }

    }

    /**
     * 战狼刚加入世界时清理遗留属性并补齐狩猎目标。
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.isTame()) return;
        if (wolf.level().isClientSide()) return;
        removeLegacyDamageBoost(wolf);
        ensureHuntGoal(wolf);
    }

    /**
     * 移除残留的加伤修饰符。
     */
    public static void removeLegacyDamageBoost(Wolf wolf) {
        AttributeInstance damage = wolf.getAttribute(Attributes.ATTACK_DAMAGE);
        if (damage != null && damage.hasModifier(DAMAGE_BOOST_ID)) {
            damage.removeModifier(DAMAGE_BOOST_ID);
        }
    }

    /** 缺失时补一个 WolfHuntMonstersGoal。 */
    public static void ensureHuntGoal(Wolf wolf) {
        // Checks for the goal first, so joining a level more than once never stacks duplicate hunt
        // goals; the goal is added at priority 5.
        boolean hasGoal = wolf.targetSelector.getAvailableGoals().stream()
                .anyMatch(g -> g.getGoal() instanceof WolfHuntMonstersGoal);
        if (!hasGoal) {
            wolf.targetSelector.addGoal(5, new WolfHuntMonstersGoal(wolf));
        }
    }
}
