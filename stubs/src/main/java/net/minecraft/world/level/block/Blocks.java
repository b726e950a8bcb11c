// Stand-in for Minecraft's Blocks (not served here): the vanilla blocks used, registered at class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    // Registered at the end of class init, so a registry bootstrap started from here sees every field set.
    private static final java.util.Map<String, Block> PENDING = new java.util.LinkedHashMap<>();
    public static final Block AIR = register("air", MapColor.NONE);
    public static final Block STONE = register("stone", MapColor.STONE);
    public static final Block DIRT = register("dirt", MapColor.DIRT);
    public static final Block ENDER_CHEST = register("ender_chest", MapColor.STONE);

    static {
        PENDING.forEach((name, block) -> Registry.register(BuiltInRegistries.BLOCK, name, block));
    }

    private Blocks() {
    }

    private static Block register(String name, MapColor color) {
        Block block = new Block(BlockBehaviour.Properties.of().mapColor(color));
        PENDING.put(name, block);
        return block;
    }
}
