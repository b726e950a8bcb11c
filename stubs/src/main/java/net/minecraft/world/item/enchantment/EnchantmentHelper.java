// Stand-in for Minecraft's EnchantmentHelper (not served here): damage bonus and after-hit effects of the enchantments on a weapon.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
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
            damage += e.getKey().value().damageBonus(e.getValue());
        }
        return damage;
    }

    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker) {
            for (Map.Entry<Holder<Enchantment>, Integer> e : attacker.getMainHandItem().getEnchantments().entrySet()) {
                int seconds = e.getKey().value().fireSeconds(e.getValue());
                if (seconds > 0) target.igniteForSeconds(seconds);
            }
        }
    }
}
