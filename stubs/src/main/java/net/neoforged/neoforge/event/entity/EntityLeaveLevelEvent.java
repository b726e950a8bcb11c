// Stand-in for NeoForge's EntityLeaveLevelEvent (not served here): posted by Level when it drops a removed entity.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityLeaveLevelEvent extends EntityEvent {
    public EntityLeaveLevelEvent(Entity entity) {
        super(entity);
    }
}
