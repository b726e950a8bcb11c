/*
 * Tests the sin item used on the player's own wolf. The first click only asks for confirmation,
 * and a second click on the same wolf completes the ritual. Without the beleaguer charm the click
 * is refused with an overlay message. After release the wolf is removed, the charm is no longer
 * worn, its gifts and any attack damage modifier are gone, the saved id is dropped and one sin
 * item is spent. The second test covers the expired window, switching to another wolf, and
 * creative mode keeping the item.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;
import org.selmelix.gtfrcore.hero_wolf.item.InheritTrinketItem;

/** The sin item on one's own wolf, confirmed within 5 s. */
class SinRitualTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * Goes through interactOn, the same path as a right click on the wolf, and compares the
     * player's last message with the translated key.
     */
    private static void click(ServerPlayer player, Wolf wolf, String expectedMessage) {
        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertEquals(Component.translatable(expectedMessage).getString(),
                player.messages.get(player.messages.size() - 1).text().getString());
    }

    private static void wearCharm(ServerPlayer player) {
        TestHost.equip(player, "beleaguer", 0, new ItemStack(Hero_wolf.INHERIT_TRINKET.get()));
    }

    @Test
    void confirmedRitualReleasesTheWolf() {
        ServerPlayer player = TestHost.player("sinner");
        Wolf wolf = TestHost.wolf(player, 2);
        WolfSavedData saved = WolfSavedData.get(TestHost.server);
        saved.assignId(player.getUUID(), wolf.getUUID());
        wearCharm(player);
        // hasGifts is expected to be true only after the charm has been worn for these ticks.
        TestHost.tick(20);
        assertTrue(InheritTrinketItem.hasGifts(wolf.getUUID()));
        // Two items, so spending exactly one shows up as a count of 1.
        ItemStack sin = new ItemStack(Hero_wolf.SIN.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, sin);

        click(player, wolf, "message.hero_wolf.sin_confirm");
        assertTrue(wolf.isAlive());
        click(player, wolf, "message.hero_wolf.sin_ritual_done");
        assertTrue(wolf.isRemoved());
        assertFalse(InheritTrinketItem.isWearing(player));
        assertFalse(InheritTrinketItem.hasGifts(wolf.getUUID()));
        // Base value equal to current value means no modifier is left on the player's attack
        // damage.
        assertEquals(player.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertNull(saved.getId(player.getUUID(), wolf.getUUID()));
        assertEquals(1, sin.getCount());
    }

    @Test
    void refusalAndConfirmWindow() {
        ServerPlayer player = TestHost.player("doubter");
        // a stands 2 blocks east and b 2 blocks west.
        Wolf a = TestHost.wolf(player, 2), b = TestHost.wolf(player, -2);
        ItemStack sin = new ItemStack(Hero_wolf.SIN.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, sin);
        click(player, a, "message.hero_wolf.sin_no_beleaguer");
        // The refusal is expected as an overlay message rather than a chat line.
        assertTrue(player.messages.get(player.messages.size() - 1).overlay());

        wearCharm(player);
        // instabuild is the creative flag, used here to check the item is not spent.
        player.getAbilities().instabuild = true;
        click(player, a, "message.hero_wolf.sin_confirm");
        // 101 ticks is just over 5 s at 20 ticks per second, so the pending confirmation has
        // expired and the next click asks again.
        TestHost.tick(101);
        click(player, a, "message.hero_wolf.sin_confirm");
        // Clicking b moves the pending confirmation to b, so the following click on a asks again
        // instead of completing.
        click(player, b, "message.hero_wolf.sin_confirm");
        click(player, a, "message.hero_wolf.sin_confirm");
        assertTrue(a.isAlive() && b.isAlive());
        // This is the second click in a row on a within the window, so the ritual completes.
        click(player, a, "message.hero_wolf.sin_ritual_done");
        assertTrue(a.isRemoved());
        assertEquals(1, sin.getCount(), "creative keeps the item");
    }
}
