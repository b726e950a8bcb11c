// Stand-in for L2Hostility's mod class (not served here): registers its attribute and items, and its curse loot rule, when the mod is present.
package dev.xkmc.l2hostility;

import dev.xkmc.l2hostility.init.loot.PlayerHasItemCondition;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public final class L2Hostility {
    public static final String MODID = "l2hostility";

    private L2Hostility() {
    }

    /** host: the launcher calls this at start when l2hostility is loaded. */
    public static void init(IEventBus modBus) {
        LHMiscs.ATTRIBUTES.register(modBus);
        LHMiscs.ITEMS.register(modBus);
        modBus.addListener((EntityAttributeModificationEvent event) -> event.add(EntityType.PLAYER, LHMiscs.ADD_LEVEL));
        NeoForge.EVENT_BUS.addListener(L2Hostility::onDrops);
    }

    /** Loot rule of the curse of greed: when the killer wears it, the kill drops its loot twice. */
    private static void onDrops(LivingDropsEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        LootContext context = new LootContext(level)
                .withParameter(LootContextParams.THIS_ENTITY, event.getEntity())
                .withParameter(LootContextParams.DAMAGE_SOURCE, event.getSource())
                .withParameter(LootContextParams.ATTACKING_ENTITY, event.getSource().getEntity())
                .withParameter(LootContextParams.LAST_DAMAGE_PLAYER,
                        event.getSource().getEntity() instanceof Player player ? player : null);
        if (!new PlayerHasItemCondition(LHMiscs.CURSE_OF_GREED.get()).test(context)) return;
        List<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity drop : event.getDrops()) {
            extra.add(new ItemEntity(level, drop.getX(), drop.getY(), drop.getZ(), drop.getItem().copy()));
        }
        event.getDrops().addAll(extra);
    }
}
