// Stand-in for L2Hostility's misc registrations (not served here): the add_level attribute, curse item and player/mob level data.
package dev.xkmc.l2hostility.init.registrate;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.capability.player.PlayerDifficulty;
import dev.xkmc.l2hostility.content.item.curio.core.CurseCurioItem;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Entity data here sits only in a weak in-memory map, so it is never saved with the world or
 * synced to clients, unlike L2Hostility's data, which is stored with the entity.
 */
public final class LHMiscs {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "l2hostility");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "l2hostility");

    public static final DeferredHolder<Attribute, Attribute> ADD_LEVEL = ATTRIBUTES.register("add_level",
            () -> new RangedAttribute("attribute.l2hostility.add_level", 0, 0, 100000));
    public static final DeferredHolder<Item, CurseCurioItem> CURSE_OF_GREED = ITEMS.register("curse_of_greed",
            () -> new CurseCurioItem(new Item.Properties().stacksTo(1)));

    public static final CapHolder<Player, PlayerDifficulty> PLAYER = new CapHolder<>(PlayerDifficulty::new);
    public static final CapHolder<LivingEntity, MobTraitCap> MOB = new CapHolder<>(MobTraitCap::new);

    private LHMiscs() {
    }

    /** Data kept per entity for as long as the entity lives. */
    public static final class CapHolder<E extends LivingEntity, T> {
        private final Map<E, T> values = Collections.synchronizedMap(new WeakHashMap<>());
        private final Supplier<T> factory;

        CapHolder(Supplier<T> factory) {
            this.factory = factory;
        }

        public CapHolder<E, T> type() {
            return this;
        }

        public T getOrCreate(E entity) {
            return values.computeIfAbsent(entity, e -> factory.get());
        }
    }
}
