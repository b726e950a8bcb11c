// Stand-in for Patchouli's registrations (not served here): the guide_book item and the book data component naming its book.
package vazkii.patchouli;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class Patchouli {
    public static final String MODID = "patchouli";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MODID);

    public static final DeferredHolder<Item, Item> GUIDE_BOOK = ITEMS.register("guide_book", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> BOOK = COMPONENTS.register("book",
            () -> DataComponentType.<ResourceLocation>builder().persistent(DataComponentType.RESOURCE_LOCATION).build());

    private Patchouli() {
    }

    /** host: the launcher calls this at start when patchouli is loaded. */
    public static void init(IEventBus modBus) {
        ITEMS.register(modBus);
        COMPONENTS.register(modBus);
    }
}
