/*
 * Server-side listeners for four wolf charms. On the wolf tick two independent config-driven
 * timers run: the magnet collar pulls nearby item entities into the wolf's backpack through the
 * Sophisticated Backpacks bridge, and the medic satchel heals a nearby injured owner. The drops
 * listener adds extra loot for lucky paw kills, and the target-change listener stops mobs from
 * targeting a stealth-cloaked wolf while its owner sneaks.
 */
package org.selmelix.gtfrcore.hero_wolf.handler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.compat.sophisticated.SophisticatedBackpacksBridge;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.SimpleWolfCharmItem;

/**
 * 进阶饰品事件：磁石项圈 / 医疗挎包 / 斗篷隐藏 / 幸运爪。
 */
@EventBusSubscriber(modid = "hero_wolf")
public final class CharmAdvancedHandler {

    private CharmAdvancedHandler() {}

    // ---------- 磁石项圈：把附近掉落物吸进背包 ----------

    @SubscribeEvent
    public static void onWolfTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (!(wolf.level() instanceof ServerLevel sl)) return;

        // Math.max keeps a zero or negative configured interval from breaking the modulo below.
        int magnetInterval = Math.max(1,
                AccessoryConfig.get().magnet_collar.interval_ticks);
        // The scan is skipped entirely unless the backpack mod's bridge reports it is loaded.
        if (wolf.tickCount % magnetInterval == 0
                && SimpleWolfCharmItem.has(wolf, Hero_wolf.MAGNET_COLLAR.get())
                && SophisticatedBackpacksBridge.isLoaded()) {
            List<ItemEntity> items = sl.getEntitiesOfClass(ItemEntity.class,
                    wolf.getBoundingBox().inflate(AccessoryConfig.get().magnet_collar.radius),
                    it -> it.isAlive() && !it.getItem().isEmpty());
            for (ItemEntity item : items) {
                ItemStack stack = item.getItem();
                // The returned stack is whatever didn't fit into the backpack.
                ItemStack remainder = SophisticatedBackpacksBridge.insertIntoBackpack(wolf, stack);
                // Fully absorbed items are removed, partly absorbed ones shrink to the remainder,
                // and items that didn't fit at all stay untouched.
                if (remainder.isEmpty()) {
                    item.discard();
                } else if (remainder.getCount() != stack.getCount()) {
                    item.setItem(remainder);
                }
                // 视觉：吸入时播放粒子
                if (remainder.getCount() != stack.getCount()) {
                    sl.sendParticles(ParticleTypes.PORTAL,
                            item.getX(), item.getY() + 0.3, item.getZ(),
                            4, 0.1, 0.1, 0.1, 0.02);
                }
            }
        }

        // ---------- 医疗挎包：定期治疗附近受伤的主人 ----------
        int medicInterval = Math.max(1,
                AccessoryConfig.get().medic_satchel.interval_ticks);
        double medicRadius = AccessoryConfig.get().medic_satchel.radius;
        // The owner must be alive, in the same level and within radius, checked squared, e.g.
        // radius 8 against 64.
        if (wolf.tickCount % medicInterval == 0
                && SimpleWolfCharmItem.has(wolf, Hero_wolf.MEDIC_SATCHEL.get())
                && wolf.getOwner() instanceof Player owner
                && owner.isAlive() && owner.level() == wolf.level()
                && owner.distanceToSqr(wolf) <= medicRadius * medicRadius
                && owner.getHealth() < owner.getMaxHealth()) {
            // Runs only while the owner is below max health, so a full-health owner gets no
            // particles or sound.
            owner.heal(AccessoryConfig.get().medic_satchel.heal_amount);
            sl.sendParticles(ParticleTypes.HEART,
                    owner.getX(), owner.getY() + owner.getBbHeight() + 0.4, owner.getZ(),
                    3, 0.3, 0.2, 0.3, 0.0);
            sl.playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                    SoundEvents.SPLASH_POTION_THROW, SoundSource.NEUTRAL, 0.5f, 1.4f);
        }
    }

    // ---------- 幸运爪：狼击杀时按概率掉落加倍 ----------

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Credit goes to whichever mob last hurt the victim, so a wolf that wounded it earlier may
        // still count.
        if (!(event.getEntity().getLastHurtByMob() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.LUCKY_PAW.get())) return;

        List<ItemEntity> newDrops = new ArrayList<>();
        for (ItemEntity drop : event.getDrops()) {
            ItemStack stack = drop.getItem();
            // Unstackable items such as tools are never duplicated.
            if (stack.isEmpty() || !stack.isStackable()) continue;
            // Each drop stack rolls separately against double_drop_chance.
            if (wolf.getRandom().nextFloat() < AccessoryConfig.get().lucky_paw.double_drop_chance) {
                ItemStack extra = stack.copy();
                // The extra copy is capped to the space left in one stack: 5 of 64 gives 5, 40 of
                // 64 gives 24, a full stack gives 0 and is skipped.
                extra.setCount(Math.min(stack.getCount(), stack.getMaxStackSize() - stack.getCount()));
                if (!extra.isEmpty()) {
                    newDrops.add(new ItemEntity(drop.level(), drop.getX(), drop.getY(), drop.getZ(), extra));
                }
            }
        }
        // New drops are gathered first and added after the loop so the drop collection isn't
        // changed while being iterated.
        event.getDrops().addAll(newDrops);
    }

    // ---------- 斗篷隐藏：主人潜行时其他生物不索敌狼 ----------

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Fires whenever any mob is about to target a tamed wolf.
        if (!(event.getNewAboutToBeSetTarget() instanceof Wolf wolf) || !wolf.isTame()) return;
        if (wolf.level().isClientSide) return;
        if (!SimpleWolfCharmItem.has(wolf, Hero_wolf.STEALTH_CLOAK.get())) return;
        if (wolf.getOwner() instanceof Player owner && owner.isShiftKeyDown()) {
            // Clearing the target leaves the mob without this wolf as its target.
            event.setNewAboutToBeSetTarget(null);
        }
    }
}
