/*
 * Owner death removes the tame wolves near the owner and records them in WolfSavedData, while a
 * wolf at offset 100 stays in the world. Respawn recreates the stored wolf beside the new player
 * with that player as owner. Its numeric id is moved to the new entity UUID and its custom name
 * stays visible. The stored record is then cleared.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.network.RenameWolfPayload;

/** Owner death stores the nearby wolves, respawn brings them back. */
class OwnerDeathTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void deathStoresNearbyWolvesAndRespawnBringsThemBack() {
        ServerPlayer owner = TestHost.player("mortal");
        Wolf near = TestHost.tameWithBones(owner);
        // The rename goes through the payload handler with the owner as sender, giving the wolf a
        // name that must survive storage.
        RenameWolfPayload.handle(new RenameWolfPayload(near.getId(), "Fang"), () -> owner);
        Wolf far = TestHost.wolf(owner, 100);
        WolfSavedData data = WolfSavedData.get(TestHost.server);
        TestHost.tick(1);

        owner.hurt(owner.damageSources().generic(), 1000);
        assertTrue(near.isRemoved());
        assertFalse(far.isRemoved());
        assertTrue(data.hasStored(owner.getUUID()));

        // respawn returns a new ServerPlayer, and restored wolves are searched for within 5 blocks
        // of it.
        ServerPlayer fresh = TestHost.server.getPlayerList().respawn(owner, false);
        List<Wolf> back = fresh.level().getEntitiesOfClass(Wolf.class, fresh.getBoundingBox().inflate(5));
        assertEquals(1, back.size());
        Wolf wolf = back.get(0);
        assertEquals(fresh.getUUID(), wolf.getOwnerUUID());
        // Id 1 is now keyed by the restored wolf's UUID, and the removed wolf's UUID no longer
        // maps to any id.
        assertEquals(1, data.getId(owner.getUUID(), wolf.getUUID()));
        assertNull(data.getId(owner.getUUID(), near.getUUID()));
        assertEquals("Fang", wolf.getCustomName().getString());
        assertTrue(wolf.isCustomNameVisible());
        assertFalse(data.hasStored(owner.getUUID()));
    }
}
