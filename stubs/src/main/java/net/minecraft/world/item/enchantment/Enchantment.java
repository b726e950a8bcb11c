// Stand-in for Minecraft's Enchantment (not served here): a registered enchantment: items it fits, slots it works in, and its plain effects.
package net.minecraft.world.item.enchantment;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final Component description;
    private final TagKey<Item> supportedItems;
    private final int maxLevel;
    private final List<EquipmentSlot> slots;
    private final float damageBase;
    private final float damagePerLevel;
    private final int fireSecondsPerLevel;
    private float protectionPerLevel;

    /** host: damage bonus at level n is damageBase + damagePerLevel * (n - 1); fire sets a hit target burning n * fireSecondsPerLevel seconds. */
    public Enchantment(Component description, TagKey<Item> supportedItems, int maxLevel, List<EquipmentSlot> slots,
                       float damageBase, float damagePerLevel, int fireSecondsPerLevel) {
        this.description = description;
        this.supportedItems = supportedItems;
        this.maxLevel = maxLevel;
        this.slots = slots;
        this.damageBase = damageBase;
        this.damagePerLevel = damagePerLevel;
        this.fireSecondsPerLevel = fireSecondsPerLevel;
    }

    public Component description() {
        return description;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public TagKey<Item> supportedItems() {
        return supportedItems;
    }

    public boolean isSupportedItem(ItemStack stack) {
        return stack.is(supportedItems);
    }

    public boolean matchingSlot(EquipmentSlot slot) {
        return slots.contains(slot);
    }

    /** host: the damage this enchantment adds at the given level. */
    public float damageBonus(int level) {
        return damagePerLevel == 0 && damageBase == 0 ? 0 : damageBase + damagePerLevel * (level - 1);
    }

    /** host: makes this an armor enchantment that lowers damage by this protection (of 25) per level. */
    public Enchantment withProtection(float perLevel) {
        this.protectionPerLevel = perLevel;
        return this;
    }

    /** host: the protection this enchantment gives at the given level. */
    public float protection(int level) {
        return protectionPerLevel * level;
    }

    /** host: seconds a hit target burns at the given level. */
    public int fireSeconds(int level) {
        return fireSecondsPerLevel * level;
    }
}
