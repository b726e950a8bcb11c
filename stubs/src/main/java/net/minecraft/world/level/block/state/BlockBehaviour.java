// Stand-in for Minecraft's BlockBehaviour (not served here): the base of blocks, built from its Properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public MapColor defaultMapColor() {
        return properties.mapColor;
    }

    public static class Properties {
        private MapColor mapColor = MapColor.NONE;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }
    }
}
