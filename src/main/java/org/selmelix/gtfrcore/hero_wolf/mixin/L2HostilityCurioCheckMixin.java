/*
 * Widens the curio item check so that a player also counts as having an item when a tamed wolf
 * they own, within 64 blocks, wears it in a curio slot. It runs after the original check and only
 * on the server.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import dev.xkmc.l2hostility.compat.curios.CurioCompat;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CurioCompat.class)
public abstract class L2HostilityCurioCheckMixin {

    @Inject(method = {"hasItemInCurio", "hasItemInCurioChecked"}, at = @At("RETURN"), cancellable = true, remap = false)
    private static void hero_wolf$checkOwnerWolves(LivingEntity entity, Item item, CallbackInfoReturnable<Boolean> cir) {
        // An existing true result is kept; wolves are searched only when the player lacks the
        // item.
        if (cir.getReturnValue()) {
            return; // 自身已有，放行
        }
        if (!(entity instanceof Player player)) {
            return;
        }
        // On the client the original answer stands unchanged.
        if (entity.level().isClientSide) {
            return;
        }

        // 遍历 64 格内玩家的驯服狼
        List<Wolf> wolves = entity.level().getEntitiesOfClass(
                Wolf.class,
                entity.getBoundingBox().inflate(64),
                w -> w.isTame() && player.getUUID().equals(w.getOwnerUUID())
        );
        // The nested hasItemInCurio call re-enters this hook for the wolf, but a wolf is not a
        // Player, so it returns at the instanceof check instead of recursing. The first wolf
        // holding the item is enough.
        for (Wolf wolf : wolves) {
            if (CurioCompat.hasItemInCurio(wolf, item)) {
                cir.setReturnValue(true);
                return;
            }
        }
    }
}
