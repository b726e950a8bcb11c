/*
 * Checks the recall bell on a host started by TestHost. With no wolf registered for the player, a
 * use is not consumed and the last message is the "none" text. Then the player gets a sitting wolf
 * 100 blocks east, another player's wolf is placed at the same distance, and a wolf in the Nether
 * is registered in WolfSavedData. A second use should pull in the near wolf, leave the other
 * owner's wolf in place, remove the Nether wolf and put one beside the player that keeps its saved
 * id.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;

/** The recall bell calls the player's own wolves back from every level. */
class RecallBellTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void bellCallsOwnWolvesFromEveryLevel() {
        ServerPlayer player = TestHost.player("caller");
        ItemStack bell = new ItemStack(Hero_wolf.RECALL_BELL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bell);
        // This first use comes before any wolf exists or is registered for this player, so the
        // bell is expected to do nothing and not consume the action.
        assertFalse(bell.use(player.level(), player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        assertEquals(Component.translatable("message.hero_wolf.recall_bell_none").getString(),
                player.messages.get(player.messages.size() - 1).text().getString());

        Wolf far = TestHost.wolf(player, 100);
        far.setOrderedToSit(true);
        // TestHost.player derives the UUID from the name, so "keeper" is a different owner from
        // "caller" and its wolf must be ignored.
        Wolf stranger = TestHost.wolf(TestHost.player("keeper"), 100);
        ServerLevel nether = TestHost.server.getLevel(Level.NETHER);
        Wolf away = EntityType.WOLF.create(nether);
        away.moveTo(50, 64, 50, 0, 0);
        away.tame(player);
        nether.addFreshEntity(away);
        WolfSavedData saved = WolfSavedData.get(TestHost.server);
        // Only the Nether wolf is registered here, and its id is kept to compare against the wolf
        // that arrives in the Overworld.
        int id = saved.assignId(player.getUUID(), away.getUUID());

        assertTrue(bell.use(player.level(), player, InteractionHand.MAIN_HAND).getResult().consumesAction());
        assertTrue(far.distanceTo(player) < 5);
        // The stranger started 100 blocks east, so staying beyond 90 shows the bell did not move
        // it.
        assertTrue(stranger.distanceTo(player) > 90);
        assertTrue(away.isRemoved());
        // The filter excludes the sitting wolf, so the only own wolf left within 5 blocks is the
        // one brought from the Nether. get(0) throws if none arrived.
        Wolf back = player.level().getEntitiesOfClass(Wolf.class, player.getBoundingBox().inflate(5),
                w -> w != far && player.getUUID().equals(w.getOwnerUUID())).get(0);
        // The id is looked up under the UUID of the wolf found near the player, so this passes
        // only if the recalled wolf still carries the saved registration.
        assertEquals(id, saved.getId(player.getUUID(), back.getUUID()));
    }
}
