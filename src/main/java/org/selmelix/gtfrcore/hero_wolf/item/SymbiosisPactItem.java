/*
 * Player-worn Curios accessory that only marks a player as holding the pact; it carries no effect
 * code. canEquip limits it to players in the symbiosis_pact slot, and isWearing lets other code
 * check that slot group for it.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 共生契约 (SYMBIOSIS_PACT) — 玩家饰品
 * ──────────────────────────────────────
 * 佩戴于玩家的 symbiosis_pact 槽位；主人与自有的狼之间双向分享治疗，
 * 分享逻辑由 SymbiosisPactHandler 处理。
 */
public class SymbiosisPactItem extends Item implements ICurioItem {

    /**
     * Curios slot identifier. canEquip and isWearing both match against it.
     */
    public static final String SLOT_ID = "symbiosis_pact";

    public SymbiosisPactItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // A wolf or any other mob is refused, even in a slot with this id.
        return slotContext.entity() instanceof Player && SLOT_ID.equals(slotContext.identifier());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // The key is fixed, so every item of this class shows the same description.
        tooltip.add(Component.translatable("item.hero_wolf.symbiosis_pact.desc")
                .withStyle(ChatFormatting.GRAY));
    }

    /** 玩家是否佩戴着共生契约。 */
    public static boolean isWearing(Player player) {
        // Returns false when the player has no curios inventory or no symbiosis_pact slot.
        return CuriosApi.getCuriosInventory(player)
                .flatMap(h -> h.getStacksHandler(SLOT_ID))
                .map(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    // Every slot of the group is checked, so the pact need not sit in the first
                    // one.
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        // The match is by class rather than by one registered item, so any item
                        // built from this class counts, including subclasses.
                        if (stacks.getStackInSlot(i).getItem() instanceof SymbiosisPactItem) {
                            return true;
                        }
                    }
                    return false;
                })
                .orElse(false);
    }
}
