// Stand-in for Minecraft's wolf variant (not served here): a registry entry naming a wolf's coat textures.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record WolfVariant(ResourceLocation wildTexture, ResourceLocation tameTexture, ResourceLocation angryTexture) {
    /** host: the default coat, as the game names it. */
    public static final ResourceKey<WolfVariant> PALE = key("pale");

    public static ResourceKey<WolfVariant> key(String name) {
        return ResourceKey.create(Registries.WOLF_VARIANT, ResourceLocation.withDefaultNamespace(name));
    }

    /** host: a variant whose textures follow the game's naming for the coat. */
    public static WolfVariant of(String name) {
        String base = name.equals("pale") ? "wolf" : "wolf_" + name;
        return new WolfVariant(texture(base), texture(base + "_tame"), texture(base + "_angry"));
    }

    private static ResourceLocation texture(String path) {
        return ResourceLocation.withDefaultNamespace("textures/entity/wolf/" + path + ".png");
    }
}
