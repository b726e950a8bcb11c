package org.selmelix.gtfrcore.hero_wolf.compat.irons;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Iron's Spells 'n Spellbooks 的解耦入口。其余代码统一通过这里暴露的字段访问。
 *
 * <p>在 {@link WolfSpellbookCompat#register} 被调用之前，以下字段保持默认实现
 * （false / 空操作 / null）。</p>
 */
public final class IronsBridge {
    /**
     * All state lives in the mutable static fields, which register overwrites, so read them at
     * each use instead of caching them.
     */
    private IronsBridge() {
    }

    /** 判断 ItemStack 是否可作为法术卷轴读取 */
    public static Predicate<ItemStack> scrollCheck = stack -> false;

    /** 玩家当前是否佩戴新火图腾（curios xinhuo 槽） */
    public static Predicate<Player> xinhuoWearing = player -> false;

    /** 祭献新火：移除玩家佩戴的新火图腾并清除其全部效果 */
    public static Consumer<Player> xinhuoSacrifice = player -> {
    };

    /** spellPower 属性入口；未注册 Iron's Spells 集成时为 null */
    public static Holder<Attribute> spellPowerAttr = null;

    /**
     * Check this before using spellPowerAttr, which stays null until WolfSpellbookCompat.register
     * runs.
     */
    public static boolean spellPowerAvailable() {
        return spellPowerAttr != null;
    }
}
