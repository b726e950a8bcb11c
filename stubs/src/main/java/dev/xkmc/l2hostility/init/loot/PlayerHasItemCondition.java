// Stand-in for L2Hostility's loot condition (not served here): passes when the killing player wears the item as a curio.
package dev.xkmc.l2hostility.init.loot;

import dev.xkmc.l2hostility.compat.curios.CurioCompat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class PlayerHasItemCondition {
    public final Item item;

    public PlayerHasItemCondition(Item item) {
        this.item = item;
    }

    public boolean test(LootContext context) {
        Player player = context.getParamOrNull(LootContextParams.LAST_DAMAGE_PLAYER);
        return player != null && CurioCompat.hasItemInCurio(player, item);
    }
}
