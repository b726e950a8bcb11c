/*
 * Generic wolf charm that fits only into a wolf's wolf_charm Curios slot and has no behaviour of
 * its own. The static has check lets callers ask whether a given charm sits anywhere in that slot
 * group. The tooltip key is built from the item's own description id.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * 通用狼护符 — 饰品
 * ────────────────────────────────
 * 仅可装备于狼的 wolf_charm 槽位，自身没有逻辑；效果由各护符 handler 通过 {@link #has} 检测。
 * 多个注册 id 共用本类，说明文本取 item.hero_wolf.<id>.desc。
 */
public class SimpleWolfCharmItem extends Item implements ICurioItem {

    public SimpleWolfCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Both checks must hold, so players and other mobs are refused, and so is any slot id
        // other than wolf_charm.
        return slotContext.entity() instanceof Wolf && "wolf_charm".equals(slotContext.identifier());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY));
    }

    /** 狼的 wolf_charm 槽位中是否戴着指定护符。 */
    public static boolean has(Wolf wolf, Item charm) {
        // With no Curios inventory or no wolf_charm slot, the result is false.
        return CuriosApi.getCuriosInventory(wolf)
                .flatMap(h -> h.getStacksHandler("wolf_charm"))
                .map(sh -> {
                    IDynamicStackHandler stacks = sh.getStacks();
                    // Every slot of the group is scanned, so a charm in a later slot still counts.
                    for (int i = 0; i < stacks.getSlots(); i++) {
                        // is(charm) compares the item type only, so stack size does not matter.
                        if (stacks.getStackInSlot(i).is(charm)) return true;
                    }
                    return false;
                })
                .orElse(false);
    }
}
