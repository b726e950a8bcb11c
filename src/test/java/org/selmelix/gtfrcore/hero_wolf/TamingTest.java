package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.data.WolfSavedData;

/** A bone tames a wild wolf and registers its id; one wolf per player. */
class TamingTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    static Integer id(ServerPlayer player, Wolf wolf) {
        return WolfSavedData.get(TestHost.server).getId(player.getUUID(), wolf.getUUID());
    }

    static void assertRefused(ServerPlayer player) {
        player.messages.clear();
        Wolf wolf = TestHost.tameWithBones(player);
        assertFalse(wolf.isTame());
        assertNull(id(player, wolf));
        assertEquals("message.hero_wolf.only_one_wolf", ((MutableComponent) player.messages.get(0).text()).getKey());
        wolf.discard();
    }

    @Test
    void boneTamesWithIdOne() {
        ServerPlayer player = TestHost.player("tamer");
        Wolf wolf = TestHost.tameWithBones(player);
        assertTrue(wolf.isTame());
        assertEquals(player.getUUID(), wolf.getOwnerUUID());
        assertEquals(1, id(player, wolf));
    }

    /** Live wolf, soul in inventory, soul in ender chest: refused; an unregistered id is not handed out again. */
    @Test
    void ownerOfAWolfIsRefusedAndIdsAreNeverReused() {
        ServerPlayer player = TestHost.player("keeper");
        Wolf first = TestHost.tameWithBones(player);
        assertRefused(player);

        // the sin ritual unregisters the first wolf: the next one gets #2, not #1 again
        TestHost.equip(player, "beleaguer", 0, new ItemStack(Hero_wolf.INHERIT_TRINKET.get()));
        for (int i = 0; i < 2; i++) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Hero_wolf.SIN.get()));
            player.interactOn(first, InteractionHand.MAIN_HAND);
        }
        assertTrue(first.isRemoved());
        assertNull(id(player, first));
        TestHost.tick(1);
        Wolf second = TestHost.tameWithBones(player);
        assertEquals(2, id(player, second));

        player.getInventory().clearContent();
        player.getInventory().selected = 8; // bones in slot 8, the soul goes to slot 0
        second.hurt(second.damageSources().generic(), 1000);
        assertTrue(player.getInventory().getItem(0).is(Hero_wolf.WOLF_SOUL.get()));
        TestHost.tick(1);
        assertRefused(player);
        player.getEnderChestInventory().setItem(5, player.getInventory().removeItemNoUpdate(0));
        assertRefused(player);
    }
}
