// Stand-in for Minecraft's EnchantmentHelper (not served here): damage bonus, worn protection and after-hit effects of enchantments.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getEnchantments().getLevel(enchantment);
    }

    public static float modifyDamage(ServerLevel level, ItemStack tool, Entity target, DamageSource source, float damage) {
        for (Map.Entry<Holder<Enchantment>, Integer> e : tool.getEnchantments().entrySet()) {
            // The target and source are ignored, so a bonus that the game gives only against some
            // targets applies here against every target.
            damage += e.getKey().value().damageBonus(e.getValue());
        }
        return damage;
    }

    /** The protection of the enchantments the entity wears, each counted only in a slot it matches. */
    public static float getDamageProtection(ServerLevel level, LivingEntity entity, DamageSource source) {
        float protection = 0.0F;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            for (Map.Entry<Holder<Enchantment>, Integer> e : entity.getItemBySlot(slot).getEnchantments().entrySet()) {
                if (e.getKey().value().matchingSlot(slot)) protection += e.getKey().value().protection(e.getValue());
            }
        }
        return protection;
    }

    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            for (Map.Entry<Holder<Enchantment>, Integer> e : attacker.getMainHandItem().getEnchantments().entrySet()) {
                int seconds = e.getKey().value().fireSeconds(e.getValue());
                // Only fire from the attacker's main-hand item is applied here, whereas the game
                // runs every post-attack effect of the enchantments involved.
                if (seconds > 0) target.igniteForSeconds(seconds);
            }
        }
    }
}
