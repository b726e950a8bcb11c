/*
 * Tests the Sophisticated Backpacks and Patchouli integration on a host started with a client,
 * whose player is used as a server player. The first test opens the wolf menu, puts a backpack in
 * the first charm slot and opens the backpack with the wolf's network payload. It then checks that
 * a magnet upgrade in the backpack pulls items. The other tests cover the magnet collar filling
 * the backpack only as far as it has room, and the guide book given once at first login.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.SophisticatedBackpacks;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.menu.WolfMenu;
import org.selmelix.gtfrcore.hero_wolf.network.OpenWolfBackpackPayload;
import vazkii.patchouli.Patchouli;

/** The backpack on the wolf (opened by the GUI's payload, upgrades tick, magnet collar) and the guide book. */
class BackpackCompatTest {
    /**
     * The client's own player, cast to the server type, so one object serves both as the actor and
     * for inventory checks.
     */
    static ServerPlayer dev;

    @BeforeAll
    static void start() {
        // "--client" makes the host create a client, so Minecraft.getInstance().player exists.
        TestHost.start("--client");
        dev = (ServerPlayer) Minecraft.getInstance().player;
    }

    /**
     * Spawns the stack dx blocks east of the wolf at its height.
     */
    static ItemEntity drop(Wolf wolf, double dx, ItemStack stack) {
        ItemEntity item = new ItemEntity(wolf.level(), wolf.getX() + dx, wolf.getY(), wolf.getZ(), stack);
        wolf.level().addFreshEntity(item);
        return item;
    }

    static boolean isGuide(ItemStack stack) {
        // String.valueOf turns a missing book component into "null", so a plain guide book without
        // this id is rejected instead of throwing.
        return stack.is(Patchouli.GUIDE_BOOK.get())
                && "hero_wolf:hero_wolf_guide".equals(String.valueOf(stack.get(Patchouli.BOOK.get())));
    }

    @Test
    void backpackOpensFromPayloadAndItsUpgradeTicks() {
        // The first login must have put exactly one guide book in the inventory.
        assertEquals(1, dev.getInventory().items.stream().filter(BackpackCompatTest::isGuide).count(), "login gift");
        // Clearing the inventory keeps the guide from blocking later interaction and slot checks.
        dev.getInventory().clearContent();
        dev.teleportTo(0.5, 64, 0.5);
        Wolf wolf = TestHost.wolf(dev, 2);
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        WolfMenu menu = assertInstanceOf(WolfMenu.class, dev.containerMenu);
        ItemStack backpack = new ItemStack(SophisticatedBackpacks.BACKPACK.get());
        // Slot 2 is the first charm slot, and it accepts a backpack.
        assertTrue(menu.getSlot(2).mayPlace(backpack));
        menu.getSlot(2).set(backpack);
        // While one backpack is worn, the next charm slot refuses a second one.
        assertFalse(menu.getSlot(3).mayPlace(new ItemStack(SophisticatedBackpacks.BACKPACK.get())), "one backpack");
        var contents = BackpackWrapper.fromStack(backpack);
        contents.getInventoryHandler().setStackInSlot(0, new ItemStack(Items.DIAMOND, 3));

        // The payload is handled at once, so the backpack menu is already open on the next line.
        PacketDistributor.sendToServer(new OpenWolfBackpackPayload(wolf.getId()));
        BackpackContainer open = assertInstanceOf(BackpackContainer.class, dev.containerMenu);
        assertEquals(3, open.getSlot(0).getItem().getCount());
        assertTrue(open.remote.getSlot(0).getItem().is(Items.DIAMOND), "client menu shows the inventory");

        // With the magnet upgrade in the backpack's first upgrade slot, a drop 2 blocks away is
        // collected within one tick.
        contents.getUpgradeHandler().setStackInSlot(0, new ItemStack(SophisticatedBackpacks.MAGNET_UPGRADE.get()));
        ItemEntity bread = drop(wolf, 2, new ItemStack(Items.BREAD, 5));
        TestHost.tick(1);
        assertTrue(bread.isRemoved());
        // Slot 0 holds the diamonds, so the bread goes to slot 1.
        assertEquals(5, contents.getInventoryHandler().getStackInSlot(1).getCount());
    }

    @Test
    void magnetCollarFillsTheBackpackAndKeepsTheRest() {
        ServerPlayer p = TestHost.player("Mag");
        p.teleportTo(100, 64, 0);
        // The bare wolf also wears a collar, but it has no backpack.
        Wolf wolf = TestHost.wolf(p, 2), bare = TestHost.wolf(p, -2);
        TestHost.equip(bare, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        ItemEntity ignored = drop(bare, -4, new ItemStack(Items.DIRT, 3));
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        ItemStack backpack = new ItemStack(SophisticatedBackpacks.BACKPACK.get());
        TestHost.equip(wolf, "wolf_charm", 1, backpack);
        IItemHandlerModifiable inv = BackpackWrapper.fromStack(backpack).getInventoryHandler();
        // Slots 0–25 are filled with full stacks of stone and slot 26 has 60 dirt, so only 4 dirt
        // fit and no stone does.
        for (int i = 0; i < 26; i++) inv.setStackInSlot(i, new ItemStack(Items.STONE, 64));
        inv.setStackInSlot(26, new ItemStack(Items.DIRT, 60));
        ItemEntity dirt = drop(wolf, 4, new ItemStack(Items.DIRT, 10));
        ItemEntity stone = drop(wolf, 4, new ItemStack(Items.STONE, 5));
        TestHost.tick(10);
        assertEquals(64, inv.getStackInSlot(26).getCount());
        // 10 dirt on the ground, minus 4 taken to fill slot 26 to 64, leaves 6.
        assertEquals(6, dirt.getItem().getCount(), "the rest stays on the ground");
        assertEquals(5, stone.getItem().getCount());
        assertEquals(3, ignored.getItem().getCount(), "no backpack, no pull");
    }

    @Test
    void fullInventoryDropsTheGuideBookAndNoSecondComes() {
        // The player is built and filled to 36 full slots before joining, so the login gift has no
        // room.
        ServerPlayer p = new ServerPlayer(TestHost.server, TestHost.overworld(), UUID.randomUUID(), "Packed");
        p.moveTo(40, 64, 40, 0, 0);
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        TestHost.server.getPlayerList().placeNewPlayer(p);
        // The guide is dropped as one item entity within 3 blocks of the player.
        assertEquals(1, TestHost.overworld().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(3), e -> isGuide(e.getItem())).size());
        // A respawn followed by a fresh login must not give a second guide; the respawned
        // inventory stays empty.
        ServerPlayer respawned = TestHost.server.getPlayerList().respawn(p, false);
        TestHost.server.getPlayerList().remove(respawned);
        TestHost.server.getPlayerList().placeNewPlayer(respawned);
        assertTrue(respawned.getInventory().isEmpty(), "never a second, not even after a death");
    }
}
