/*
 * Raises the bounds of a fixed set of vanilla attributes to ±1e9 by rewriting RangedAttribute
 * fields through reflection. unlock resolves each entry of TARGETS and hands it to unclamp, which
 * finds the two bound fields and overwrites them, logging success or failure per attribute.
 */
package org.selmelix.gtfrcore.hero_wolf.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 属性上限扩展工具。
 */
public final class AttributeCapUnlock {

    private static final Logger LOGGER = LoggerFactory.getLogger(AttributeCapUnlock.class);

    private static final double NEW_LIMIT = 1.0E9;

    private static final List<Holder<Attribute>> TARGETS = List.of(
            Attributes.ATTACK_DAMAGE,
            Attributes.MAX_HEALTH,
            Attributes.ARMOR,
            Attributes.ARMOR_TOUGHNESS,
            Attributes.KNOCKBACK_RESISTANCE,
            Attributes.ATTACK_KNOCKBACK,
            Attributes.MOVEMENT_SPEED
    );

    private AttributeCapUnlock() {}

    /**
     * 解除目标属性的 min/max 上限，替换为 ±1e9。
     */
    public static void unlock() {
        for (var holder : TARGETS) {
            unclamp(holder.value());
        }
    }

    private static void unclamp(Attribute attribute) {
        // Attributes that are not RangedAttribute are left as they are.
        if (!(attribute instanceof RangedAttribute ranged)) return;
        try {
            // 按字段当前值识别：最小值所在字段为下限，最大值所在字段为上限
            double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            Field loField = null, hiField = null;
            // Among the non-static double fields, the smallest current value is taken as the lower
            // bound and the largest as the upper; for example, fields holding 0, 1 and 1024 give
            // loField the 0 field and hiField the 1024 field.
            for (Field f : RangedAttribute.class.getDeclaredFields()) {
                if (f.getType() != double.class) continue;
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                double v = f.getDouble(ranged);
                if (v < lo) { lo = v; loField = f; }
                if (v > hi) { hi = v; hiField = f; }
            }
            // With a single field, or all values equal, both picks land on one field, so nothing
            // is written.
            if (loField == null || hiField == null || loField == hiField) return;
            loField.setDouble(ranged, -NEW_LIMIT);
            hiField.setDouble(ranged, NEW_LIMIT);
            LOGGER.info("[HeroWolf] 已解除属性上限: {}",
                    BuiltInRegistries.ATTRIBUTE.getKey(attribute));
        } catch (Exception e) {
            // The failure is only logged, and unlock goes on with the next attribute.
            LOGGER.warn("[HeroWolf] 解除属性上限失败: {}", attribute.getDescriptionId(), e);
        }
    }
}
