/*
 * Curio item whose only behavior is an equip check that limits it to a wolf's wolf_charm slot,
 * plus one gray translated tooltip line.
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

/** 狼王护符饰品本体：仅可佩戴到狼的 wolf_charm 槽。 */
public class GuardianCharmItem extends Item implements ICurioItem {

    public GuardianCharmItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Both conditions must hold. A player or any other non-wolf entity is refused even in a
        // slot named wolf_charm, and a wolf is refused in every other slot identifier.
        return slotContext.entity() instanceof Wolf && "wolf_charm".equals(slotContext.identifier());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.hero_wolf.guardian_charm.desc").withStyle(ChatFormatting.GRAY));
    }
}
