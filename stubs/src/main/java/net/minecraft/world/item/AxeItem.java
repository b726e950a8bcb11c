// Stand-in for Minecraft's AxeItem (not served here): an axe; host: its attack damage bonus.
package net.minecraft.world.item;

public class AxeItem extends Item {
    private final float attackDamage;

    public AxeItem(float attackDamage, Item.Properties properties) {
        super(properties);
        this.attackDamage = attackDamage;
    }

    /** host: damage added to the wielder's attack damage attribute. */
    public float getAttackDamage() {
        return attackDamage;
    }
}
