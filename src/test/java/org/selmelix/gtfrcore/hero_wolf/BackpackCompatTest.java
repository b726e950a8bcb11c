package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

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

/** Job 28: a backpack worn by the wolf opens from the GUI's payload, its upgrades tick, the magnet collar fills it. */
class BackpackCompatTest {
    static ServerPlayer dev;

    @BeforeAll
    static void start() {
        TestHost.start("--client");
        dev = (ServerPlayer) Minecraft.getInstance().player;
    }

    static ItemEntity drop(Wolf wolf, double dx, ItemStack stack) {
        ItemEntity item = new ItemEntity(wolf.level(), wolf.getX() + dx, wolf.getY(), wolf.getZ(), stack);
        wolf.level().addFreshEntity(item);
        return item;
    }

    @Test
    void backpackOpensFromPayloadAndItsUpgradeTicks() {
        dev.teleportTo(0.5, 64, 0.5);
        Wolf wolf = TestHost.wolf(dev, 2);
        dev.getInventory().clearContent(); // the guide book given at login
        dev.interactOn(wolf, InteractionHand.MAIN_HAND);
        WolfMenu menu = assertInstanceOf(WolfMenu.class, dev.containerMenu);
        ItemStack backpack = new ItemStack(SophisticatedBackpacks.BACKPACK.get());
        assertTrue(menu.getSlot(2).mayPlace(backpack));
        menu.getSlot(2).set(backpack);
        assertFalse(menu.getSlot(3).mayPlace(new ItemStack(SophisticatedBackpacks.BACKPACK.get())), "one backpack");
        var contents = BackpackWrapper.fromStack(backpack);
        contents.getInventoryHandler().setStackInSlot(0, new ItemStack(Items.DIAMOND, 3));

        PacketDistributor.sendToServer(new OpenWolfBackpackPayload(wolf.getId()));
        BackpackContainer open = assertInstanceOf(BackpackContainer.class, dev.containerMenu);
        assertEquals(3, open.getSlot(0).getItem().getCount());
        assertTrue(open.remote.getSlot(0).getItem().is(Items.DIAMOND), "client menu shows the inventory");

        contents.getUpgradeHandler().setStackInSlot(0, new ItemStack(SophisticatedBackpacks.MAGNET_UPGRADE.get()));
        ItemEntity apple = drop(wolf, 2, new ItemStack(Items.BREAD, 5));
       
        TestHost.tick(1);
        assertTrue(apple.isRemoved());
        assertEquals(5, contents.getInventoryHandler().getStackInSlot(1).getCount());
    }

    @Test
    void magnetCollarFillsTheBackpackAndKeepsTheRest() {
        ServerPlayer p = TestHost.player("Mag");
        p.teleportTo(100, 64, 0);
        Wolf wolf = TestHost.wolf(p, 2), bare = TestHost.wolf(p, -2);
        TestHost.equip(bare, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        ItemEntity ignored = drop(bare, -4, new ItemStack(Items.DIRT, 3));
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        ItemStack backpack = new ItemStack(SophisticatedBackpacks.BACKPACK.get());
        TestHost.equip(wolf, "wolf_charm", 1, backpack);
        IItemHandlerModifiable inv = BackpackWrapper.fromStack(backpack).getInventoryHandler();
        for (int i = 0; i < inv.getSlots() - 1; i++) inv.setStackInSlot(i, new ItemStack(Items.STONE, 64));
        inv.setStackInSlot(inv.getSlots() - 1, new ItemStack(Items.DIRT, 60));
        ItemEntity dirt = drop(wolf, 4, new ItemStack(Items.DIRT, 10));
        ItemEntity stone = drop(wolf, 4, new ItemStack(Items.STONE, 5));
        TestHost.tick(10);
        assertEquals(64, inv.getStackInSlot(inv.getSlots() - 1).getCount());
        assertEquals(6, dirt.getItem().getCount(), "the rest stays on the ground");
        assertEquals(5, stone.getItem().getCount());
        assertFalse(stone.isRemoved());
        assertEquals(3, ignored.getItem().getCount(), "no backpack, no pull");

        // another player's wolf: the payload opens nothing
        dev.closeContainer();
        dev.teleportTo(wolf.getX(), 64, 1);
        PacketDistributor.sendToServer(new OpenWolfBackpackPayload(wolf.getId()));
        assertNull(dev.containerMenu);
    }
}
