// Stand-in for Sophisticated Backpacks' BackpackItem (not served here): a backpack, wearable as a curio, whose contents sit in its wrapper.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class BackpackItem extends Item implements ICurioItem {
    public BackpackItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
