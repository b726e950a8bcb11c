/*
 * Adds the curse curios worn by a player's tamed wolves to the list of curses read from that
 * player. The wolves searched are those within 64 blocks that the player owns, matched by UUID.
 * This happens only on the server, after the original list is built.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import dev.xkmc.l2hostility.compat.curios.CurioCompat;
import dev.xkmc.l2hostility.content.item.curio.core.CurseCurioItem;
import dev.xkmc.l2library.util.GenericItemStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CurseCurioItem.class)
public abstract class L2HostilityCurseItemsMixin {

    @Inject(method = "getFromPlayer", at = @At("RETURN"), cancellable = true, remap = false)
    private static void hero_wolf$appendWolfCurses(LivingEntity entity,
                                                    CallbackInfoReturnable<List<GenericItemStack<CurseCurioItem>>> cir) {
        if (!(entity instanceof Player player)) {
            return;
        }
        if (entity.level().isClientSide) {
            return;
        }

        // The player's box grows by 64 on every axis; ownership is matched by comparing UUIDs, so
        // untamed or other players' wolves are skipped.
        List<Wolf> wolves = entity.level().getEntitiesOfClass(
                Wolf.class,
                entity.getBoundingBox().inflate(64),
                w -> w.isTame() && player.getUUID().equals(w.getOwnerUUID())
        );
        // With no wolves the original list is returned as is, without copying.
        if (wolves.isEmpty()) return;

        // The result goes into a new list, leaving the original list object unmodified: the
        // player's own curses come first, then each wolf's in search order.
        List<GenericItemStack<CurseCurioItem>> list = new ArrayList<>(cir.getReturnValue());
        for (Wolf wolf : wolves) {
            // Every curio stack whose item is a CurseCurioItem is added; the same curse on two
            // wolves appears twice.
            for (ItemStack s : CurioCompat.getItems(wolf,
                    st -> st.getItem() instanceof CurseCurioItem)) {
                list.add(GenericItemStack.of(s));
            }
        }
        cir.setReturnValue(list);
    }
}
