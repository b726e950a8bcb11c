// Stand-in for Minecraft's damage type tags (not served here): the tags the mod and the host's damage rules check.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> IS_FIRE = create("is_fire");
    TagKey<DamageType> IS_FALL = create("is_fall");
    TagKey<DamageType> IS_EXPLOSION = create("is_explosion");
    TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor");
    TagKey<DamageType> BYPASSES_COOLDOWN = create("bypasses_cooldown");

    private static TagKey<DamageType> create(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
