// Stand-in for Curios' slot data and inventory capability (not served here): slot types from data json, per-entity stacks, ticking.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Host side of Curios: the entity helper calls {@link #tick(LivingEntity)} at the end of LivingEntity.tick(). */
public final class CuriosHost {
    record SlotType(int size, List<ResourceLocation> validators) {
    }

    private static Map<String, SlotType> slotTypes;
    private static Map<String, Set<String>> entitySlots;
    private static final Map<LivingEntity, Inventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosHost() {
    }

    /** Runs curioTick of every worn curio item of the entity. */
    public static void tick(LivingEntity entity) {
        Inventory inv = INVENTORIES.get(entity);
        if (inv == null) return;
        for (StacksHandler handler : inv.handlers.values()) {
            for (int i = 0; i < handler.stacks.getSlots(); i++) {
                ItemStack stack = handler.stacks.getStackInSlot(i);
                if (!stack.isEmpty() && stack.getItem() instanceof ICurioItem curio) {
                    curio.curioTick(handler.stacks.context(i), stack);
                }
            }
        }
    }

    /** The Curios inventory is saved with the entity, so the copy made by restoreFrom keeps its stacks. */
    public static void restore(LivingEntity from, LivingEntity to) {
        Inventory old = INVENTORIES.get(from), inv = old == null ? null : inventory(to);
        if (inv == null) return;
        old.handlers.forEach((id, handler) -> {
            StacksHandler copy = inv.handlers.get(id);
            for (int i = 0; copy != null && i < handler.getSlots(); i++) copy.stacks.setStackInSlot(i, handler.stacks.getStackInSlot(i).copy());
        });
    }

    @Nullable
    static Inventory inventory(LivingEntity entity) {
        synchronized (INVENTORIES) {
            Inventory inv = INVENTORIES.get(entity);
            if (inv != null) return inv;
            load();
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            Set<String> ids = type == null ? null : entitySlots.get(type.toString());
            if (ids == null || ids.isEmpty()) return null;
            inv = new Inventory(entity);
            for (String id : ids) {
                SlotType slotType = slotTypes.get(id);
                if (slotType != null) inv.handlers.put(id, new StacksHandler(entity, id, slotType));
            }
            INVENTORIES.put(entity, inv);
            return inv;
        }
    }

    /** Reads data/<ns>/curios/slots/<id>.json and data/<ns>/curios/entities/<name>.json from the class path once. */
    private static synchronized void load() {
        // Slot and entity data are read from the class path only on first use and then kept for
        // the whole run, whereas Curios loads them from data packs and reloads them with the
        // server's data.
        if (slotTypes != null) return;
        Map<String, SlotType> types = new TreeMap<>();
        Map<String, Set<String>> entities = new TreeMap<>();
        scanData((path, json) -> {
            String[] parts = path.split("/");
            // data/<ns>/curios/<kind>/<name>.json
            if (parts.length != 5 || !parts[2].equals("curios") || !parts[4].endsWith(".json")) return;
            if (parts[3].equals("slots")) {
                String id = parts[4].substring(0, parts[4].length() - 5);
                List<ResourceLocation> validators = new ArrayList<>();
                if (json.has("validators")) {
                    for (JsonElement e : json.getAsJsonArray("validators")) validators.add(ResourceLocation.parse(e.getAsString()));
                } else {
                    validators.add(ResourceLocation.fromNamespaceAndPath("curios", "tag"));
                }
                SlotType old = types.get(id);
                int size = json.has("size") ? json.get("size").getAsInt() : old != null ? old.size() : 1;
                types.put(id, new SlotType(size, validators));
            } else if (parts[3].equals("entities")) {
                Set<String> slots = new TreeSet<>();
                for (JsonElement e : json.getAsJsonArray("slots")) slots.add(e.getAsString());
                for (JsonElement e : json.getAsJsonArray("entities")) {
                    entities.computeIfAbsent(ResourceLocation.parse(e.getAsString()).toString(), k -> new TreeSet<>()).addAll(slots);
                }
            }
        });
        slotTypes = types;
        entitySlots = entities;
    }

    private static void scanData(BiConsumer<String, JsonObject> consumer) {
        try {
            ClassLoader loader = CuriosHost.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith("data/") && entry.getName().contains("/curios/") && entry.getName().endsWith(".json")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                consumer.accept(entry.getName(), parse(in));
                            }
                        }
                    }
                } else if (url.getProtocol().equals("file")) {
                    Path root = Path.of(url.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                        for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                            String rel = root.relativize(file).toString().replace('\\', '/');
                            if (!rel.contains("/curios/")) continue;
                            try (InputStream in = Files.newInputStream(file)) {
                                consumer.accept(rel, parse(in));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parse(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity wearer;
        final Map<String, StacksHandler> handlers = new LinkedHashMap<>();

        Inventory(LivingEntity wearer) {
            this.wearer = wearer;
        }

        @Override
        public LivingEntity getWearer() {
            return wearer;
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return Collections.unmodifiableMap(handlers);
        }

        @Override
        public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            List<SlotResult> found = new ArrayList<>();
            for (StacksHandler handler : handlers.values()) {
                for (int i = 0; i < handler.stacks.getSlots(); i++) {
                    ItemStack stack = handler.stacks.getStackInSlot(i);
                    if (!stack.isEmpty() && filter.test(stack)) found.add(new SlotResult(handler.stacks.context(i), stack));
                }
            }
            return found;
        }
    }

    static final class StacksHandler implements ICurioStacksHandler {
        private final String identifier;
        final DynamicStackHandler stacks;

        StacksHandler(LivingEntity wearer, String identifier, SlotType type) {
            this.identifier = identifier;
            this.stacks = new DynamicStackHandler(wearer, identifier, type);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public int getSlots() {
            return stacks.getSlots();
        }

        @Override
        public String getIdentifier() {
            return identifier;
        }
    }

    static final class DynamicStackHandler implements IDynamicStackHandler {
        private final LivingEntity wearer;
        private final String identifier;
        private final SlotType type;
        private final ItemStack[] stacks;

        DynamicStackHandler(LivingEntity wearer, String identifier, SlotType type) {
            this.wearer = wearer;
            this.identifier = identifier;
            this.type = type;
            this.stacks = new ItemStack[type.size()];
            java.util.Arrays.fill(stacks, ItemStack.EMPTY);
        }

        SlotContext context(int index) {
            // Every context here reports a non-cosmetic, visible slot; Curios itself takes the
            // visible flag from the slot's render toggle.
            return new SlotContext(identifier, wearer, index, false, true);
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        /** Every change goes through here: the old item is unequipped and the new one equipped. */
        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            ItemStack old = stacks[slot];
            stacks[slot] = stack;
            // Equip and unequip hooks fire at once inside this call; Curios itself finds changed
            // stacks on the wearer's next tick and calls the hooks then.
            if (ItemStack.matches(old, stack)) return;
            SlotContext context = context(slot);
            if (!old.isEmpty() && old.getItem() instanceof ICurioItem curio) curio.onUnequip(context, stack, old);
            if (!stack.isEmpty() && stack.getItem() instanceof ICurioItem curio) curio.onEquip(context, old, stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (stack.isEmpty() || !isItemValid(slot, stack)) return stack;
            ItemStack existing = stacks[slot];
            int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
            if (!existing.isEmpty()) {
                if (!ItemStack.isSameItemSameComponents(existing, stack)) return stack;
                limit -= existing.getCount();
            }
            if (limit <= 0) return stack;
            int moved = Math.min(limit, stack.getCount());
            if (!simulate) {
                setStackInSlot(slot, stack.copyWithCount(existing.getCount() + moved));
            }
            return stack.copyWithCount(stack.getCount() - moved);
        }

        /** A player taking an item out: refused while the worn item's canUnequip says no. */
        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack existing = stacks[slot];
            if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
            if (existing.getItem() instanceof ICurioItem curio && !curio.canUnequip(context(slot), existing)) {
                return ItemStack.EMPTY;
            }
            int taken = Math.min(amount, existing.getCount());
            if (!simulate) {
                setStackInSlot(slot, taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken));
            }
            return existing.copyWithCount(taken);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        /** An item fits when one validator of the slot type and the item's own canEquip agree. */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (stack.isEmpty()) return true;
            SlotResult result = new SlotResult(context(slot), stack);
            boolean valid = false;
            for (ResourceLocation id : type.validators()) {
                Predicate<SlotResult> predicate = CuriosApi.PREDICATES.get(id);
                if (predicate != null && predicate.test(result)) {
                    valid = true;
                    break;
                }
            }
            return valid && (!(stack.getItem() instanceof ICurioItem curio) || curio.canEquip(result.slotContext(), stack));
        }

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            ListTag items = new ListTag();
            for (int i = 0; i < stacks.length; i++) {
                if (stacks[i].isEmpty()) continue;
                CompoundTag item = (CompoundTag) stacks[i].save(provider);
                item.putInt("Slot", i);
                items.add(item);
            }
            CompoundTag tag = new CompoundTag();
            tag.putInt("Size", stacks.length);
            tag.put("Items", items);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
            ItemStack[] loaded = new ItemStack[stacks.length];
            java.util.Arrays.fill(loaded, ItemStack.EMPTY);
            ListTag items = tag.getList("Items", Tag.TAG_COMPOUND);
            for (int i = 0; i < items.size(); i++) {
                CompoundTag item = items.getCompound(i);
                int slot = item.getInt("Slot");
                if (slot >= 0 && slot < loaded.length) loaded[slot] = ItemStack.parse(provider, item).orElse(ItemStack.EMPTY);
            }
            for (int i = 0; i < loaded.length; i++) setStackInSlot(i, loaded[i]);
        }
    }
}
