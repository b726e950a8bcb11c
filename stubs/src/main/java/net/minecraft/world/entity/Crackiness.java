// Stand-in for Minecraft's crackiness (not served here): how cracked an armor looks from its remaining durability.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class Crackiness {
    public static final Crackiness WOLF_ARMOR = new Crackiness(0.95F, 0.69F, 0.32F);
    private final float fractionLow;
    private final float fractionMedium;
    private final float fractionHigh;

    private Crackiness(float fractionLow, float fractionMedium, float fractionHigh) {
        this.fractionLow = fractionLow;
        this.fractionMedium = fractionMedium;
        this.fractionHigh = fractionHigh;
    }

    /** The level for a health fraction left (1 = whole). */
    public Level byFraction(float fraction) {
        if (fraction < fractionHigh) return Level.HIGH;
        if (fraction < fractionMedium) return Level.MEDIUM;
        if (fraction < fractionLow) return Level.LOW;
        return Level.NONE;
    }

    public Level byDamage(ItemStack stack) {
        return stack.isDamageableItem() ? byDamage(stack.getDamageValue(), stack.getMaxDamage()) : Level.NONE;
    }

    public Level byDamage(int damage, int durability) {
        return byFraction((float) (durability - damage) / (float) durability);
    }

    public enum Level {
        NONE, LOW, MEDIUM, HIGH
    }
}
