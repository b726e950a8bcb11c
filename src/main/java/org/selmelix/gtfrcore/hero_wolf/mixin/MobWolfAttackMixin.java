/*
 * Hooks the start of a wolf's melee attack to add extra effects based on its main-hand item and
 * target. A sword sweeps, an axe makes the wolf jump from the ground, and a creeper target is
 * suppressed. The hook runs before damage is applied, so the effects happen whether or not the hit
 * succeeds.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.SwordItem;

import org.selmelix.gtfrcore.hero_wolf.handler.WolfCreeperDefuseHandler;
import org.selmelix.gtfrcore.hero_wolf.handler.WolfSweepHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在狼主动攻击时触发横扫、猛击和残心效果。
 */
@Mixin(Mob.class)
public abstract class MobWolfAttackMixin {

    @Inject(method = "doHurtTarget(Lnet/minecraft/world/entity/Entity;)Z",
            at = @At("HEAD"))
    private void hero_wolf$onWolfAttack(Entity target, CallbackInfoReturnable<Boolean> cir) {
        // Every other mob passes through untouched.
        if (!((Object) this instanceof Wolf wolf)) return;

        // 横扫：剑类武器
        if (target instanceof LivingEntity living) {
            // Sweep needs both a living target and a sword; nonliving targets never sweep.
            if (wolf.getMainHandItem().getItem() instanceof SwordItem) {
                WolfSweepHandler.performSweep(wolf, living);
            }
        }

        // 猛击：斧类武器（地面时跳起）
        if (wolf.getMainHandItem().getItem() instanceof AxeItem
                && wolf.onGround() && !wolf.level().isClientSide) {
            // The jump depends only on the axe, being on the ground and being on the server, not
            // on what the target is.
            wolf.jumpFromGround();
        }

        // 残心：威慑苦力怕
        if (target instanceof Creeper creeper) {
            // This is checked regardless of weapon, so a sword-wielding wolf hitting a creeper
            // both sweeps and suppresses it.
            WolfCreeperDefuseHandler.suppress(wolf, creeper);
        }
    }
}
