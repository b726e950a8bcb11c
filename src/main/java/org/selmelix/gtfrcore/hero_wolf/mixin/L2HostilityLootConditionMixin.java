/*
 * Lets a loot condition that requires the player to hold an item also pass when the killed entity
 * was last hurt by a tamed wolf wearing that item as a curio. It runs after the original test.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import dev.xkmc.l2hostility.compat.curios.CurioCompat;
import dev.xkmc.l2hostility.init.loot.PlayerHasItemCondition;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerHasItemCondition.class)
public abstract class L2HostilityLootConditionMixin {

    @Inject(method = "test(Lnet/minecraft/world/level/storage/loot/LootContext;)Z", at = @At("RETURN"), cancellable = true, remap = false)
    private void hero_wolf$checkWolfCurios(LootContext context, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()) {
            return; // 玩家自身已有，直接放行
        }

        // 若死亡实体最后被驯服狼攻击，检查该狼是否正在装备对应诅咒饰品。
        if (!(context.getParamOrNull(LootContextParams.THIS_ENTITY) instanceof LivingEntity victim)) {
            return;
        }
        // Any tamed wolf qualifies; its owner is not compared with the player. A victim last hurt
        // by anything else keeps the original false result.
        if (!(victim.getLastHurtByMob() instanceof Wolf wolf) || !wolf.isTame()) {
            return;
        }

        // 读取 PlayerHasItemCondition 的 item 字段，判断狼是否装备了对应诅咒。
        PlayerHasItemCondition self = (PlayerHasItemCondition) (Object) this;
        // The item being looked up is the condition's own item field, so each condition instance
        // checks only its own item.
        if (CurioCompat.hasItemInCurio(wolf, self.item)) {
            cir.setReturnValue(true);
        }
    }
}
