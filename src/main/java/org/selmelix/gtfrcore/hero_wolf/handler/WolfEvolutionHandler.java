/*
 * Keeps a scale bonus on tame wolves that hold the evolution skill book and removes it from those
 * that don't, rechecking every 10 server ticks. The modifier is transient under one fixed id, so
 * each pass overwrites it instead of stacking, and it is put back after a reload.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import net.minecraft.resources.ResourceLocation;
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
public class WolfEvolutionHandler {

    private static final ResourceLocation SCALE_MOD = ResourceLocation.fromNamespaceAndPath("hero_wolf", "evolution_scale");

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (wolf.level().isClientSide) return;
        if (!wolf.isTame() || wolf.tickCount % 10 != 0) return;

        AttributeInstance scale = wolf.getAttribute(Attributes.SCALE);
        if (scale == null) return;

        // Removing the book takes the bonus away within 10 ticks.
        if (WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.EVOLUTION.get())) {
            // ADD_MULTIPLIED_BASE adds base times bonus; for example, a base of 1.0 with a bonus
            // of 0.5 gives 1.5. The config is read on each pass, so a changed value takes effect
            // on the next one.
            scale.addOrUpdateTransientModifier(new AttributeModifier(SCALE_MOD, AccessoryConfig.get().evolution.scale_bonus, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else {
            scale.removeModifier(SCALE_MOD);
        }
    }

    private WolfEvolutionHandler() {}
}
