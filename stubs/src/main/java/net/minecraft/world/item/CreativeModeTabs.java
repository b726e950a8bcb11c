// Stand-in for Minecraft's CreativeModeTabs (not served here): keys of the vanilla tabs used; the tabs register at class init with a few vanilla items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only a handful of items are listed, and the tabs register at class init, whereas the game's tabs
 * hold many items and are registered in a separate bootstrap step.
 */
public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks", CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.buildingBlocks"))
            .icon(() -> new ItemStack(Items.STONE))
            .displayItems((parameters, output) -> {
                output.accept(Items.STONE);
                output.accept(Items.DIRT);
            }).build());
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.combat"))
            .icon(() -> new ItemStack(Items.DIAMOND_SWORD))
            .displayItems((parameters, output) -> {
                output.accept(Items.IRON_SWORD);
                output.accept(Items.DIAMOND_SWORD);
                output.accept(Items.IRON_AXE);
                output.accept(Items.DIAMOND_CHESTPLATE);
                output.accept(Items.WOLF_ARMOR);
            }).build());

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name, CreativeModeTab tab) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, tab);
        return key;
    }
}
