/*
 * Exercises the inherit charm in the beleaguer curio slot. Wearing it sends a bind warning and
 * locks the slot. It scales the wearer's attack damage and max health by 1 + penalty_rate,
 * regenerates health, and puts a gift attack modifier sized from the wearer's base attack on their
 * own wolves in range. A logout after each test keeps a single wearer online. The totem test
 * checks that one lethal hit is survived and that a second hit during the cooldown is not.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.config.AccessoryConfig;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** The inherit charm (beleaguer slot) and its undying totem. */
class InheritCharmTest {
    /**
     * The gift modifier is found on a wolf's attack damage by this id alone, so gifted only checks
     * whether the id is present.
     */
    private static final ResourceLocation GIFT = ResourceLocation.fromNamespaceAndPath("hero_wolf", "beleaguer_gift_attack_damage");

    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /** One wearer at a time: the players of a finished test leave. */
    @AfterEach
    void logOut() {
        // The player list is copied first because removing players while iterating the live list
        // would change it under the loop.
        List.copyOf(TestHost.server.getPlayerList().getPlayers()).forEach(TestHost.server.getPlayerList()::remove);
    }

    private static IDynamicStackHandler wear(ServerPlayer player) {
        TestHost.equip(player, "beleaguer", 0, new ItemStack(Hero_wolf.INHERIT_TRINKET.get()));
        // Returns the live slot handler, so tests can try to extract the charm or clear the slot
        // directly.
        return CuriosApi.getCuriosInventory(player).flatMap(h -> h.getStacksHandler("beleaguer")).orElseThrow().getStacks();
    }

    private static boolean gifted(Wolf wolf) {
        return wolf.getAttribute(Attributes.ATTACK_DAMAGE).hasModifier(GIFT);
    }

    @Test
    void charmBindsRegensPenalisesOnceAndGiftsOwnWolvesInRange() {
        ServerPlayer player = TestHost.player("bearer");
        Wolf near = TestHost.wolf(player, 3), far = TestHost.wolf(player, 70);
        Wolf stranger = TestHost.wolf(TestHost.player("stranger"), -3);
        IDynamicStackHandler slot = wear(player);
        assertEquals(Component.translatable("item.hero_wolf.inherit_charm.bind_warning").getString(),
                player.messages.get(player.messages.size() - 1).text().getString());
        // An empty result means the bound charm cannot be taken out, and the next line confirms it
        // is still in the slot.
        assertTrue(slot.extractItem(0, 1, false).isEmpty());
        assertTrue(slot.getStackInSlot(0).is(Hero_wolf.INHERIT_TRINKET.get()));

        player.setHealth(3);
        TestHost.tick(20);
        assertTrue(player.getHealth() > 3);
        AccessoryConfig.Beleaguer cfg = AccessoryConfig.get().beleaguer;
        double raw = player.getAttributeBaseValue(Attributes.ATTACK_DAMAGE);
        // Worked check: with base attack raw, the total is raw × (1 + penalty_rate). Max health
        // applies the same factor to a base of 20.
        assertEquals(raw * (1 + cfg.penalty_rate), player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(20 * (1 + cfg.penalty_rate), player.getMaxHealth(), 1e-6);
        // After 40 more ticks the totals must be unchanged, so the penalty is applied once rather
        // than stacking on each pass.
        TestHost.tick(40);
        assertEquals(raw * (1 + cfg.penalty_rate), player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        // The near wolf's gift amount is raw × gift_rate, using the wearer's base value. The wolf
        // at offset 70 and the other player's wolf get no gift.
        assertEquals(raw * cfg.gift_rate, near.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(GIFT).amount(), 1e-9);
        assertFalse(gifted(far));
        assertFalse(gifted(stranger));
    }

    @Test
    void giftsLeaveAndComeBackWithRangeOwnerAndCharm() {
        ServerPlayer player = TestHost.player("roamer");
        Wolf wolf = TestHost.wolf(player, 3);
        IDynamicStackHandler slot = wear(player);
        TestHost.tick(27);
        ServerPlayer other = TestHost.player("farBearer");
        other.teleportTo(1000.5, 64, 0.5);
        Wolf its = TestHost.wolf(other, 3);
        wear(other);
        TestHost.tick(20);
        // A second wearer 1000 blocks away is added. Both wolves must keep their gifts on each of
        // 40 consecutive ticks, so one wearer's pass never strips the other's wolves.
        for (int i = 0; i < 40; i++, TestHost.tick(1)) assertTrue(gifted(wolf) && gifted(its), "two wearers, tick " + i);
        wolf.teleportTo(player.getX() + 100, player.getY(), player.getZ());
        TestHost.tick(20);
        assertFalse(gifted(wolf), "out of range");
        wolf.teleportTo(player.getX() + 3, player.getY(), player.getZ());
        TestHost.tick(20);
        assertTrue(gifted(wolf), "back in range");

        // The owner logging out must clear the gift within 40 ticks, and logging back in must
        // restore it.
        TestHost.server.getPlayerList().remove(player);
        TestHost.tick(40);
        assertFalse(gifted(wolf), "owner offline");
        TestHost.server.getPlayerList().placeNewPlayer(player);
        TestHost.tick(20);
        assertTrue(gifted(wolf), "owner back");

        // The gift and the penalty are checked with no tick after the slot is cleared, so removing
        // the charm must undo both at once.
        slot.setStackInSlot(0, ItemStack.EMPTY);
        assertFalse(gifted(wolf), "charm removed");
        assertEquals(player.getAttributeBaseValue(Attributes.ATTACK_DAMAGE), player.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void totemSavesTheWearerOnceThenCoolsDown() {
        ServerPlayer player = TestHost.player("undying");
        Wolf wolf = TestHost.wolf(player, 2);
        wear(player);
        // The first lethal hit is absorbed. The wolf still being in the world shows the
        // owner-death path that stores wolves did not run.
        player.hurt(player.damageSources().generic(), 1000);
        assertTrue(player.isAlive());
        assertFalse(wolf.isRemoved(), "no death: the wolves are not stored");
        TestHost.tick(30);
        // A second lethal hit 30 ticks later kills the player, so the totem cooldown lasts longer
        // than 30 ticks.
        player.hurt(player.damageSources().generic(), 1000);
        assertTrue(player.isDeadOrDying(), "totem cooling down");
    }
}
