// Stand-in for Minecraft's SwordItem (not served here): a sword; host: its attack damage bonus.
package net.minecraft.world.item;

public class SwordItem extends Item {
    private final float attackDamage;

    public SwordItem(float attackDamage, Item.Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
    }

    /** host: damage added to the wielder's attack damage attribute. */
    public float getAttackDamage() {
        return attackDamage;
    }
}
