/*
 * Lets an enchantment that fits the chest slot also count as fitting an animal's body slot. This
 * way, body armor accepts chestplate enchantments in slot checks.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Enchantment.class)
public abstract class AnimalArmorEnchantMixin {

    @Inject(method = "matchingSlot", at = @At("HEAD"), cancellable = true)
    private void hero_wolf$bodyCountsAsArmor(EquipmentSlot slot, CallbackInfoReturnable<Boolean> cir) {
        // Only BODY is redirected. The nested CHEST call re-enters this hook but skips this
        // branch; enchantments that don't fit CHEST fall through to the normal check.
        if (slot == EquipmentSlot.BODY) {
            Enchantment self = (Enchantment) (Object) this;
            // 检查原始matchingSlot(CHEST)来判断附魔是否适用于胸甲
            if (self.matchingSlot(EquipmentSlot.CHEST)) {
                cir.setReturnValue(true);
            }
        }
    }
}
