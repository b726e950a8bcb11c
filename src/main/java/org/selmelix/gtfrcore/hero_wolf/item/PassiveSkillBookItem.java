package org.selmelix.gtfrcore.hero_wolf.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 被动技能书 — 装备形态
 * ──────────────────────────
 * 只装在狼的 wolf_skill 槽位，自身从不施放；效果全部由各 handler 通过
 * {@link WolfSkillTrinketItem#hasSkillBook} 检测后生效。
 * 多个注册 id 共用本类，仅靠注册 id 区分，因此说明文本取 item.hero_wolf.<id>.desc。
 */
public class PassiveSkillBookItem extends WolfSkillTrinketItem {

    public PassiveSkillBookItem(Properties properties) {
        super(properties);
    }

    /** 被动技能不进入施放调度，冷却无意义。 */
    @Override
    public int getCooldownTicks() {
        return 0;
    }

    /** 从不施放：返回 false，WolfSkillHandler 随即尝试下一格。 */
    @Override
    public boolean cast(ServerLevel level, Wolf wolf) {
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // The description id already carries the registered id, e.g. item.hero_wolf.rending_claw.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".desc")
                .withStyle(ChatFormatting.GRAY));
    }
}
