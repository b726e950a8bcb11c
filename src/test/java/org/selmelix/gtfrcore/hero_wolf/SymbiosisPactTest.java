/*
 * Applies heals directly to a player and three wolves to check the symbiosis pact. Before it is
 * equipped, a heal stays with its target. Once it is worn, a heal on the player passes ratio times
 * the amount to an own wolf in range. A heal on that wolf passes ratio times its amount to the
 * player, without bouncing back and without reaching other wolves.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;

/** The symbiosis pact shares heals between its wearer and their wolves, both ways, with no echo. */
class SymbiosisPactTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    @Test
    void healsAreSharedBothWaysWithoutEcho() {
        ServerPlayer player = TestHost.player("symbiont");
        // near is 3 blocks east and far is 40 blocks east, to test the radius.
        Wolf near = TestHost.wolf(player, 3), far = TestHost.wolf(player, 40);
        Wolf stranger = TestHost.wolf(TestHost.player("passer"), 2);
        // The ratio is read from the live config, so the expected values follow any change to it.
        float ratio = AccessoryConfig.get().symbiosis_pact.heal_share_ratio;
        player.setHealth(10);
        // All wolves start at 4 health, so any shared heal shows as a change.
        for (Wolf w : new Wolf[] {near, far, stranger}) w.setHealth(4);

        player.heal(2);
        near.heal(2);
        assertEquals(12, player.getHealth(), 1e-6, "not worn: nothing shared");
        assertEquals(6, near.getHealth(), 1e-6);

        TestHost.equip(player, "symbiosis_pact", 0, new ItemStack(Hero_wolf.SYMBIOSIS_PACT.get()));
        player.heal(4);
        assertEquals(16, player.getHealth(), 1e-6);
        // With a ratio of 0.5, for example, the near wolf goes from 6 to 6 + 4 × 0.5 = 8.
        assertEquals(6 + 4 * ratio, near.getHealth(), 1e-6);
        assertEquals(4, far.getHealth(), 1e-6, "out of radius");
        assertEquals(4, stranger.getHealth(), 1e-6, "not own");

        near.heal(2);
        // The wolf gains only its own 2. An echo of the player's share would add more on top of
        // that.
        assertEquals(8 + 4 * ratio, near.getHealth(), 1e-6, "no echo back to the wolf");
        assertEquals(16 + 2 * ratio, player.getHealth(), 1e-6);
        assertEquals(4, far.getHealth(), 1e-6, "the owner's shared heal is not passed on");
    }
}
