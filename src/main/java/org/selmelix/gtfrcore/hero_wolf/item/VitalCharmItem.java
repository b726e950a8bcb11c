/*
 * A charm with no skill of its own. canEquip admits it only into a Wolf's wolf_charm Curios slot,
 * and the tooltip shows one gray translated description line.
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
 * 健康护符 (VITAL_CHARM) — 饰品
 * ────────────────────────────────
 * 不提供任何技能，仅可装备于狼的 wolf_charm 槽位。
 */
public class VitalCharmItem extends Item implements ICurioItem {

    public VitalCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Both checks must hold, so a player or a wolf's wolf_skill slot is refused. Calling
        // equals on the literal keeps a null identifier from throwing.
        return slotContext.entity() instanceof Wolf && "wolf_charm".equals(slotContext.identifier());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.vital_charm.desc")
                .withStyle(ChatFormatting.GRAY));
    }
}
