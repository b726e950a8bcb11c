/*
 * Exposes Creeper's private synced data key for the ignited flag so other code can read or set it.
 */
package org.selmelix.gtfrcore.hero_wolf.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Creeper.class)
public interface CreeperAccessor {

    @Accessor("DATA_IS_IGNITED")
    static EntityDataAccessor<Boolean> hero_wolf$dataIsIgnited() {
        // Mixin supplies the real body; this line never runs once the accessor is applied.
        throw new AssertionError();
    }
}
