package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.network.OpenWolfBackpackPayload;

/** Jobs 26-29 with the four neighbouring mods left out: their branches stay shut. */
class WithoutCompatModsTest {
    static ServerPlayer dev;

    @BeforeAll
    static void start() {
        TestHost.start("--client", "--without", "irons_spellbooks,l2hostility,sophisticatedbackpacks,patchouli");
        dev = (ServerPlayer) Minecraft.getInstance().player;
        dev.teleportTo(0.5, 64, 0.5);
    }

    @Test
    void noCompatItemsNoGuideBook() {
        assertNull(Hero_wolf.XINHUO);
        for (String id : new String[]{"hero_wolf:xinhuo", "irons_spellbooks:scroll", "patchouli:guide_book", "sophisticatedbackpacks:backpack"}) {
            assertFalse(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id)), id);
        }
        assertTrue(dev.getInventory().isEmpty(), "no guide book at login");
        CreativeModeTab tab = Hero_wolf.EXAMPLE_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, TestHost.server.registryAccess()), Launcher.modBus());
        List<ItemStack> items = List.copyOf(tab.getDisplayItems());
        assertSame(Hero_wolf.SIN.get(), items.get(items.size() - 1).getItem());
        assertSame(Hero_wolf.RECALL_BELL.get(), items.get(items.size() - 2).getItem());
    }

    @Test
    void wolvesTickCleanAndTheBackpackButtonFallsBackToTheEnderChest() {
        Wolf wolf = TestHost.wolf(dev, 2);
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        TestHost.equip(wolf, "wolf_charm", 1, new ItemStack(Items.ENDER_CHEST));
        ItemEntity dirt = new ItemEntity(wolf.level(), wolf.getX() + 3, wolf.getY(), wolf.getZ(), new ItemStack(Items.DIRT, 3));
        wolf.level().addFreshEntity(dirt);
        TestHost.tick(40);
        assertEquals(3, dirt.getItem().getCount());
        assertFalse(dirt.isRemoved());

        dev.getEnderChestInventory().setItem(0, new ItemStack(Items.EMERALD));
        PacketDistributor.sendToServer(new OpenWolfBackpackPayload(wolf.getId()));
        ChestMenu menu = assertInstanceOf(ChestMenu.class, dev.containerMenu);
        assertTrue(menu.getSlot(0).getItem().is(Items.EMERALD));
    }
}
