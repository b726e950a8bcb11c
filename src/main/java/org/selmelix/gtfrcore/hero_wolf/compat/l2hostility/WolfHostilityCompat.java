/*
 * Every 20 ticks of each server player, finds the tamed wolves owned by that player inside the
 * player's bounding box grown by 64 blocks. It sums their ADD_LEVEL attribute values and applies
 * the sum as a transient ADD_VALUE modifier on the player's own ADD_LEVEL. It then clamps each
 * wolf's mob level capability against the owner's difficulty level, syncing only wolves whose
 * level changed. register must receive the mod event bus, because the wolf attribute read in
 * tickPlayer comes from the attribute-modification listener.
 */
package org.selmelix.gtfrcore.hero_wolf.compat.l2hostility;

import dev.xkmc.l2hostility.content.capability.player.PlayerDifficulty;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Links tamed wolves with l2hostility levels: wolves add their add_level to their owner,
 * and each wolf's level is clamped against the owner's difficulty level.
 */
public final class WolfHostilityCompat {
    /**
     * One fixed id, so each pass updates the same modifier in place or removes it instead of
     * stacking new ones.
     */
    private static final ResourceLocation FEEDBACK_ID =
            ResourceLocation.fromNamespaceAndPath("hero_wolf", "wolf_feedback");
    /**
     * Added on every side of the player's bounding box, so the search area is a box, not a sphere.
     */
    private static final double WOLF_SEARCH_RADIUS = 64.0;

    private WolfHostilityCompat() {
    }

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(WolfHostilityCompat::addWolfAttributes);
        NeoForge.EVENT_BUS.addListener(WolfHostilityCompat::onPlayerTick);
    }

    /**
     * Gives wolves the ADD_LEVEL attribute that tickPlayer reads from each owned wolf.
     */
    private static void addWolfAttributes(EntityAttributeModificationEvent event) {
        event.add(EntityType.WOLF, LHMiscs.ADD_LEVEL);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side players are skipped, and server players pass only on ticks 0, 20, 40 and so
        // on.
        if (!(event.getEntity() instanceof ServerPlayer player) || (player.tickCount % 20) != 0) {
            return;
        }
        tickPlayer(player);
    }

    private static void tickPlayer(ServerPlayer player) {
        List<Wolf> wolves = player.level().getEntitiesOfClass(
                Wolf.class,
                player.getBoundingBox().inflate(WOLF_SEARCH_RADIUS),
                candidate -> candidate.isTame() && Objects.equals(player.getUUID(), candidate.getOwnerUUID())
        );

        // --- 狼 → 玩家: 汇总狼的 add_level 属性作为玩家的反馈等级 ---
        int bonus = 0;
        for (Wolf wolf : wolves) {
            // Each value is truncated before it is added, so wolves at 2.7 and 1.6 give 2 + 1 = 3,
            // not 4.
            bonus += (int) wolf.getAttributeValue(LHMiscs.ADD_LEVEL);
        }

        AttributeInstance playerLevelAttr = player.getAttribute(LHMiscs.ADD_LEVEL);
        // Without this attribute the feedback step is skipped, but the clamping below still runs.
        if (playerLevelAttr != null) {
            // A sum of zero or less removes the modifier, so a bonus from wolves that left the
            // range is dropped on the next pass.
            if (bonus > 0) {
                playerLevelAttr.addOrUpdateTransientModifier(
                        new AttributeModifier(FEEDBACK_ID, bonus, AttributeModifier.Operation.ADD_VALUE)
                );
            } else {
                playerLevelAttr.removeModifier(FEEDBACK_ID);
            }
        }

        // --- 玩家 → 狼: 按主人等级约束狼的等级 ---
        PlayerDifficulty difficulty = LHMiscs.PLAYER.type().getOrCreate(player);
        // The owner's level comes from the PlayerDifficulty capability, which is created if
        // absent.
        int ownerLevel = difficulty.getLevel(player).getLevel();

        var mobHolder = LHMiscs.MOB.type();
        for (Wolf wolf : wolves) {
            var cap = mobHolder.getOrCreate(wolf);
            int lv = cap.clampLevel(wolf, ownerLevel);
            // Writing and syncing only on change avoids sending a packet every second for each
            // unchanged wolf.
            if (cap.lv != lv) {
                cap.lv = lv;
                cap.syncToClient(wolf);
            }
        }
    }
}
