// Stand-in for Minecraft's default attributes (not served here): the attribute supplier of each living entity
// type, plus what EntityAttributeModificationEvent added at start.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier.Builder> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED).add(Attributes.LUCK));
        SUPPLIERS.put(EntityType.WOLF, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.MAX_HEALTH, 8.0).add(Attributes.ATTACK_DAMAGE, 4.0));
        // The game's zombie also has a reinforcement-spawn chance attribute, which is absent here.
        SUPPLIERS.put(EntityType.ZOMBIE, Mob.createMobAttributes().add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0).add(Attributes.ARMOR, 2.0));
        SUPPLIERS.put(EntityType.CREEPER, Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.25));
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier.Builder builder = SUPPLIERS.get(type);
        // An unlisted type gets bare living attributes here; the game has no such fallback.
        return (builder != null ? builder : LivingEntity.createLivingAttributes()).build();
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    /** host: the launcher hands over what EntityAttributeModificationEvent collected. */
    public static void apply(EntityAttributeModificationEvent event) {
        event.getAdded().forEach((type, added) -> {
            AttributeSupplier.Builder builder = SUPPLIERS.computeIfAbsent(type, t -> LivingEntity.createLivingAttributes());
            for (Map.Entry<Holder<Attribute>, Double> e : added.entrySet()) builder.add(e.getKey(), e.getValue());
        });
    }
}
