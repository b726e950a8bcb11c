// Stand-in for Sophisticated Backpacks' magnet upgrade (not served here): pulls nearby dropped items into the backpack.
package net.p3pp3rf1y.sophisticatedbackpacks.upgrades.magnet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.IItemHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.ITickableUpgrade;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeItemBase;

public class MagnetUpgradeItem extends UpgradeItemBase {
    private static final double RADIUS = 3;

    public MagnetUpgradeItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public Object createWrapper(ItemStack upgrade, IItemHandler inventory) {
        return new Wrapper(inventory);
    }

    public record Wrapper(IItemHandler inventory) implements ITickableUpgrade {
        @Override
        public void tick(@Nullable Entity entity, Level level, BlockPos pos) {
            if (level.isClientSide()) return;
            AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1).inflate(RADIUS);
            // Every live, non-empty dropped item in the box is pulled in, with no filter. The
            // mod's magnet upgrade has a filter that decides which items it takes.
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box, e -> e.isAlive() && !e.getItem().isEmpty())) {
                ItemStack remainder = item.getItem();
                for (int i = 0; i < inventory.getSlots() && !remainder.isEmpty(); i++) {
                    remainder = inventory.insertItem(i, remainder, false);
                }
                if (remainder.isEmpty()) item.discard();
                else item.setItem(remainder);
            }
        }
    }
}
