/*
 * Plain item that adds one grey tooltip line and overrides nothing else; right-clicking a wolf
 * with it does nothing in this class.
 */
package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 罪念 (SIN)
 * ──────────────
 * 手持对自己的驯服狼右键，5 秒内再次右键确认后完成罪念仪式；仪式本身由 SinRitualHandler 处理。
 */
public class SinItem extends Item {

    public SinItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // The tooltip key is fixed here, unlike the shared charm and book classes, which build it
        // from the description id.
        tooltip.add(Component.translatable("item.hero_wolf.sin.desc")
                .withStyle(ChatFormatting.GRAY));
    }
}
