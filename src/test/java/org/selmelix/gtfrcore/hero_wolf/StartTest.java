/*
 * Checks the mod's start with every compat mod present. It covers registry entries for items, the
 * example block, the tab, the menu and each armor set's material. It checks what common setup does
 * to the armor attribute cap and the curio predicate. It also checks the order of the mod's
 * creative tab, the example block item added to the vanilla building tab, and the config files
 * written to the game directory.
 */
package org.selmelix.gtfrcore.hero_wolf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.selmelix.gtfrcore.hero_wolf.registry.ModMenus;
import org.selmelix.gtfrcore.hero_wolf.util.WolfCurioValidator;
import top.theillusivec4.curios.api.CuriosApi;

/** The start, the creative tab and the COMMON config, with every neighbouring mod present. */
class StartTest {
    @BeforeAll
    static void start() {
        TestHost.start();
    }

    /**
     * Builds a key in the mod's namespace, so each lookup tests the mod's own registrations.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(Hero_wolf.MODID, path);
    }

    @Test
    void startRegistersEverythingAndRunsSetup() {
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("warden_roar")));
        // xinhuo is present only when the compat mods load; WithoutCompatModsTest checks the
        // opposite case.
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("xinhuo")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("example_block")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("example_tab")));
        // assertSame requires the registry to hold the very object behind ModMenus.WOLF_MENU, not
        // just an equal one.
        assertSame(ModMenus.WOLF_MENU.get(), BuiltInRegistries.MENU.get(id("wolf_menu")));
        for (String set : Hero_wolf.WOLF_ARMOR_SETS) {
            assertTrue(BuiltInRegistries.ARMOR_MATERIAL.containsKey(id(set)), set);
        }
        // common setup: attribute caps unlocked, curio predicate registered
        assertEquals(1.0E9, ((RangedAttribute) Attributes.ARMOR.value()).getMaxValue());
        assertTrue(CuriosApi.getCurioPredicate(WolfCurioValidator.CURIO_ONLY).isPresent());
    }

    @Test
    void creativeTabListsArmorsFirstAndCompatItems() {
        CreativeModeTab tab = Hero_wolf.EXAMPLE_TAB.get();
        // A tab's display items are filled by buildContents, and nothing else builds them on this
        // host, so the tab is built here before it is read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false, TestHost.server.registryAccess()), Launcher.modBus());
        List<ItemStack> items = List.copyOf(tab.getDisplayItems());
        // The first four entries must be the armors in WOLF_ARMOR_SETS order, followed by the
        // warden roar at index 4.
        for (int i = 0; i < 4; i++) {
            assertSame(Hero_wolf.WOLF_ARMORS.get(Hero_wolf.WOLF_ARMOR_SETS[i]).get(), items.get(i).getItem());
        }
        assertSame(Hero_wolf.WARDEN_ROAR.get(), items.get(4).getItem());
        assertTrue(items.stream().anyMatch(s -> s.is(Hero_wolf.XINHUO.get())));
        // The last entry is expected to be the guide book, which comes from patchouli.
        assertEquals("patchouli:guide_book", BuiltInRegistries.ITEM.getKey(items.get(items.size() - 1).getItem()).toString());

        CreativeModeTab building = BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.BUILDING_BLOCKS);
        // The vanilla building blocks tab is built the same way to see the example block item
        // added there.
        building.buildContents(new CreativeModeTab.ItemDisplayParameters(false, TestHost.server.registryAccess()), Launcher.modBus());
        assertTrue(building.getDisplayItems().stream().anyMatch(s -> s.is(Hero_wolf.EXAMPLE_BLOCK_ITEM.get())));
    }

    @Test
    void commonConfigIsLoadedFromItsFile() throws Exception {
        // These values are expected to come from the COMMON config file by the time start returns.
        assertTrue(Config.logDirtBlock);
        assertEquals(42, Config.magicNumber);
        assertEquals(1, Config.items.size());
        // The written TOML must contain the loaded value, which ties the field to the file on
        // disk.
        assertTrue(java.nio.file.Files.readString(TestHost.gameDir.resolve("config/hero_wolf-common.toml")).contains("magicNumber = 42"));
        // first run: the accessory config is written with its defaults
        assertTrue(java.nio.file.Files.readString(TestHost.gameDir.resolve("config/hero_wolf_accessories.json")).contains("\"assist_range\": 32.0"));
    }
}
