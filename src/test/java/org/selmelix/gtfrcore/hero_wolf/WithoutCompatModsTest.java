/*
 * Starts the host with the launcher's --without flag naming four compat mods. It checks that their
 * items and the XINHUO field are absent, that the mod's tab ends with SIN with the symbiosis pact
 * two places before it, that no guide book is given at login, and that a wolf wearing the magnet
 * collar leaves a dirt stack alone for 40 ticks.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The four neighbouring mods left out: the start is clean and their branches stay shut. */
class WithoutCompatModsTest {
    @BeforeAll
    static void start() {
        // TestHost.start launches a server only if none exists in this JVM, so this exclusion list
        // takes effect only when this class starts it first.
        TestHost.start("--without", "irons_spellbooks,l2hostility,sophisticatedbackpacks,patchouli");
    }

    @Test
    void noCompatItemsNoGuideBookAndWolvesTickClean() {
        // The compat item field stays null rather than holding a registered object.
        assertNull(Hero_wolf.XINHUO);
        for (String id : new String[]{"hero_wolf:xinhuo", "irons_spellbooks:scroll", "patchouli:guide_book", "sophisticatedbackpacks:backpack"}) {
            assertFalse(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id)), id);
        }
        // the tab ends with the sin item: no xinhuo before the bell, no guide book after it
        var tab = Hero_wolf.EXAMPLE_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, TestHost.server.registryAccess()),
                Launcher.modBus());
        var items = tab.getDisplayItems();
        // The tab is built just above because getDisplayItems reflects only the last
        // buildContents.
        assertTrue(items.get(items.size() - 1).is(Hero_wolf.SIN.get()));
        assertTrue(items.get(items.size() - 3).is(Hero_wolf.SYMBIOSIS_PACT.get()));
        ServerPlayer p = TestHost.player("Solo");
        // The inventory is checked right after login, when the guide book would otherwise be
        // given.
        assertTrue(p.getInventory().isEmpty(), "no guide book at login");
        Wolf wolf = TestHost.wolf(p, 2);
        TestHost.equip(wolf, "wolf_charm", 0, new ItemStack(Hero_wolf.MAGNET_COLLAR.get()));
        // Dirt 3 blocks east of the wolf. A count still at 3 after 40 ticks shows the collar did
        // not collect it.
        ItemEntity dirt = new ItemEntity(wolf.level(), wolf.getX() + 3, wolf.getY(), wolf.getZ(), new ItemStack(Items.DIRT, 3));
        wolf.level().addFreshEntity(dirt);
        TestHost.tick(40);
        assertEquals(3, dirt.getItem().getCount());
    }
}
