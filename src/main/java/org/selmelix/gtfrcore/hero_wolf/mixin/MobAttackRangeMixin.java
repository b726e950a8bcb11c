/*
 * Widens the attack hit box of tamed wolves by a configured amount. An extra amount is added when
 * the wolf has the evolution skill book. Other mobs keep the original box.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.phys.AABB;

import org.selmelix.gtfrcore.hero_wolf.Hero_wolf;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import org.selmelix.gtfrcore.hero_wolf.item.WolfSkillTrinketItem;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 扩展 Mob 的攻击碰撞箱（仅用于驯服狼）。
 */
@Mixin(Mob.class)
public abstract class MobAttackRangeMixin {

    @Inject(method = "getAttackBoundingBox", at = @At("RETURN"), cancellable = true)
    private void hero_wolf$extendWolfAttackRange(CallbackInfoReturnable<AABB> cir) {
        Mob self = (Mob) (Object) this;
        if (!(self instanceof Wolf wolf) || !wolf.isTame()) return;

        // Config is read on every call, so changes take effect without a restart of this logic.
        double extra = AccessoryConfig.get().wolf_base.attack_range_extra;

        if (WolfSkillTrinketItem.hasSkillBook(wolf, Hero_wolf.EVOLUTION.get())) {
            extra += AccessoryConfig.get().evolution.attack_range_extra;
        }

        // Growth is horizontal only, on both sides: if the two config values were 0.5 and 1.0, x
        // and z each extend 1.5 per side, adding 3 to the width while height stays the same.
        cir.setReturnValue(cir.getReturnValue().inflate(extra, 0, extra));
    }
}
