// Stand-in for Minecraft's CreativeModeTab (not served here): a creative tab built from its builder; host: buildContents fills it and posts NeoForge's event.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final ResourceLocation backgroundTexture;
    private final boolean hasSearchBar;
    private final int labelColor;
    private final int slotColor;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
        this.backgroundTexture = b.backgroundTexture;
        this.hasSearchBar = b.hasSearchBar;
        this.labelColor = b.labelColor;
        this.slotColor = b.slotColor;
        this.tabsBefore = b.tabsBefore;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return iconGenerator.get(); }
    public ResourceLocation getBackgroundTexture() { return backgroundTexture; }
    public boolean hasSearchBar() { return hasSearchBar; }
    public int getLabelColor() { return labelColor; }
    public int getSlotColor() { return slotColor; }
    public List<ResourceKey<CreativeModeTab>> getTabsBefore() { return tabsBefore; }

    /** The contents from the last buildContents. */
    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** host: runs displayItems, then posts BuildCreativeModeTabContentsEvent on the mod bus and keeps the result. */
    public List<ItemStack> buildContents(ItemDisplayParameters parameters, IEventBus modBus) {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(parameters, items::add);
        ResourceKey<CreativeModeTab> key = BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).orElseThrow();
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(this, key);
        modBus.post(event);
        // Event entries are only appended after the tab's own items, which the event never sees
        // here; in NeoForge the generator's items go into the event's entries first, so listeners
        // can place entries among them or remove them.
        items.addAll(event.getEntries());
        displayItems = Collections.unmodifiableList(items);
        return displayItems;
    }

    public record ItemDisplayParameters(boolean hasPermissions, HolderLookup.Provider holders) {
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };
        private ResourceLocation backgroundTexture = ResourceLocation.withDefaultNamespace("textures/gui/container/creative_inventory/tab_items.png");
        private boolean hasSearchBar;
        private int labelColor = 0x404040;
        private int slotColor = 0x80FFFFFF;
        private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

        public Builder title(Component title) {
            this.displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public Builder backgroundTexture(ResourceLocation texture) {
            this.backgroundTexture = texture;
            return this;
        }

        public Builder withSearchBar() {
            this.hasSearchBar = true;
            return this;
        }

        public Builder withLabelColor(int color) {
            this.labelColor = color;
            return this;
        }

        public Builder withSlotColor(int color) {
            this.slotColor = color;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            this.tabsBefore.addAll(List.of(tabs));
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
