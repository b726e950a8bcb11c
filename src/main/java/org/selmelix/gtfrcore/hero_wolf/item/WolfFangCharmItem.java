/*
 * Equippable charm that adds no behaviour in this class. It is accepted only in a Wolf's
 * wolf_charm Curios slot and shows one gray translated description line in its tooltip.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 利齿护符 (WOLF_FANG_CHARM) — 饰品
 * ────────────────────────────────
 * 仅可装备于狼的 wolf_charm 槽位。
 */
public class WolfFangCharmItem extends Item implements ICurioItem {

    public WolfFangCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Entity type and slot name must both match, so players and other slots such as wolf_skill
        // are refused. Calling equals on the literal keeps a null identifier from throwing.
        return slotContext.entity() instanceof Wolf && "wolf_charm".equals(slotContext.identifier());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.wolf_fang_charm.desc")
                .withStyle(ChatFormatting.GRAY));
    }
}
