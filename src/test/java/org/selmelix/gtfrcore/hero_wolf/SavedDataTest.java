/*
 * Checks that WolfSavedData keeps ids, custom ids and wolves stored for a dead owner when the
 * server stops and a new MinecraftServer opens the same world directory. The client player sends
 * rename payloads: padding is trimmed, and a blank name clears the custom id so the display id
 * falls back to the number. A second player dies with an equipped wolf nearby. After the restart,
 * a player with the same name gets the same UUID, is refused a new wolf, and gets the stored one
 * back on respawn with its name, armor and curio.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.network.RenameWolfPayload;
import top.theillusivec4.curios.api.CuriosApi;

/** Ids, custom ids and stored wolves survive a server stop and start. */
class SavedDataTest {
    @BeforeAll
    static void start() {
        TestHost.start("--client");
    }

    /**
     * Looks the data up on the current TestHost.server on each call. After the restart this reads
     * the instance loaded by the new server, not one held from before.
     */
    static WolfSavedData data() {
        return WolfSavedData.get(TestHost.server);
    }

    @Test
    void idsCustomIdsAndStoredWolvesSurviveRestart() {
        ServerPlayer me = (ServerPlayer) Minecraft.getInstance().player;
        Wolf wolf = TestHost.tameWithBones(me);
        // The padded name is expected to be stored trimmed as "Rex".
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), "  Rex  "));
        assertEquals("Rex", data().getCustomId(me.getUUID(), wolf.getUUID()));
        // An all-blank name clears the custom id, and getDisplayId then falls back to "#" plus the
        // numeric id, here 1.
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), "   "));
        assertNull(data().getCustomId(me.getUUID(), wolf.getUUID()));
        assertEquals("#1", data().getDisplayId(me.getUUID(), wolf.getUUID()));
        // The name is set again so the restart can show the custom id persists.
        PacketDistributor.sendToServer(new RenameWolfPayload(wolf.getId(), "Rex"));

        ServerPlayer dead = TestHost.player("dead");
        Wolf stored = TestHost.wolf(dead, 2);
        stored.setCustomName(Component.literal("Ash"));
        stored.setBodyArmorItem(new ItemStack(Hero_wolf.WOLF_ARMORS.get("tide").get()));
        TestHost.equip(stored, "wolf_charm", 3, new ItemStack(Hero_wolf.LUCKY_PAW.get()));
        TestHost.tick(1);
        // 1000 damage kills the owner. The test expects the nearby wolf to become stored for this
        // UUID, which hasStored confirms after the restart.
        dead.hurt(dead.damageSources().generic(), 1000);
        // Read before the restart, so the id of the wolf that comes back can be compared against
        // it.
        int storedId = data().getId(dead.getUUID(), stored.getUUID());

        TestHost.server.stop();
        // The new server points at gameDir/world, the same directory as the first one, so it can
        // only see the data through what was saved to disk. Posting ServerStartingEvent runs the
        // mod's start handlers on it.
        TestHost.server = new MinecraftServer(TestHost.gameDir.resolve("world"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(TestHost.server));

        assertEquals(1, data().getId(me.getUUID(), wolf.getUUID()));
        assertEquals("Rex", data().getCustomId(me.getUUID(), wolf.getUUID()));
        assertTrue(data().hasStored(dead.getUUID()));

        // back after the restart, still dead: a stored wolf counts as owned; respawn brings it back
        ServerPlayer again = TestHost.player("dead");
        // TestHost.player builds the UUID from the name, so this is the dead player's UUID again.
        // Taming is refused because the stored wolf counts as owned.
        assertFalse(TestHost.tameWithBones(again).isTame());
        // respawn returns a new ServerPlayer object. The wild wolf left over from the refused
        // taming is still untamed, so the Wolf::isTame filter skips it.
        ServerPlayer fresh = TestHost.server.getPlayerList().respawn(again, false);
        Wolf back = fresh.level().getEntitiesOfClass(Wolf.class, fresh.getBoundingBox().inflate(5), Wolf::isTame).get(0);
        assertEquals(storedId, data().getId(dead.getUUID(), back.getUUID()));
        assertEquals("Ash", back.getCustomName().getString());
        assertSame(Hero_wolf.WOLF_ARMORS.get("tide").get(), back.getBodyArmorItem().getItem());
        // Slot 3 of "wolf_charm" is the same index the charm was equipped at before the death.
        assertTrue(CuriosApi.getCuriosInventory(back).flatMap(h -> h.getStacksHandler("wolf_charm")).orElseThrow()
                .getStacks().getStackInSlot(3).is(Hero_wolf.LUCKY_PAW.get()));
    }
}
