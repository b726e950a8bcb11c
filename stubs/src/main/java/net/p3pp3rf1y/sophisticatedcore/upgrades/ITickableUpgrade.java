// Stand-in for Sophisticated Core's ITickableUpgrade (not served here): an upgrade that works each time its storage ticks.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public interface ITickableUpgrade {
    void tick(@Nullable Entity entity, Level level, BlockPos pos);
}
