/*
 * Both hooks read the wolf's body armor slot on each call. They override the result only when
 * their condition matches; otherwise the original Wolf method runs.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.AnimalArmorItem;

import org.selmelix.gtfrcore.hero_wolf.item.WolfArmorItem;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 身体槽位装备了 BodyType.CANINE 兽装的狼视为 hasArmor()；
 * 装备 WolfArmorItem 时 canArmorAbsorb() 返回 false。
 */
@Mixin(Wolf.class)
public abstract class WolfArmorMixin {

    @Inject(method = "hasArmor", at = @At("HEAD"), cancellable = true)
    private void hero_wolf$hasArmor(CallbackInfoReturnable<Boolean> cir) {
        Wolf self = (Wolf) (Object) this;
        // 兽装系统（身体槽位）
        if (self.getBodyArmorItem().getItem() instanceof AnimalArmorItem item
                && item.getBodyType() == AnimalArmorItem.BodyType.CANINE) {
            // Non-canine body items leave the decision to the original hasArmor.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "canArmorAbsorb", at = @At("HEAD"), cancellable = true)
    private void hero_wolf$noAbsorb(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        Wolf self = (Wolf) (Object) this;
        if (self.getBodyArmorItem().getItem() instanceof WolfArmorItem) {
            // Any other body item falls through, so the usual absorption logic applies.
            cir.setReturnValue(false);
        }
    }
}
