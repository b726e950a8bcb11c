/*
 * Keeps, per owner UUID, a counter that hands out small numeric wolf ids, a map from wolf entity
 * UUID to that id and an optional custom id, and a list of StoredWolf snapshots waiting to be
 * respawned. get loads or creates a single instance in the overworld's data storage, so every
 * dimension shares it. Each method that changes state calls setDirty so the storage writes it on
 * its next save, and save and load convert the owner map to and from an "owners" NBT list. nextId
 * only grows, so the number of a removed wolf is not handed out again. Only assignId and store
 * create owner records; the lookup methods return null, "?" or empty for unknown owners.
 */
package org.selmelix.gtfrcore.hero_wolf.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-owner wolf id counters and stored rosters, kept server-side in the overworld's
 * data storage.
 */
public class WolfSavedData extends SavedData {

    public static final String NAME = "hero_wolf_wolves";

    /**
     * The factory builds an empty instance when no saved file exists, and otherwise runs load on
     * it.
     */
    public static WolfSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(WolfSavedData::new, WolfSavedData::load),
                NAME
        );
    }

    /**
     * customIds only holds UUIDs that also have an entry in wolfIds: setCustomId checks this,
     * onWolfDeath removes both, reassignUuid moves both and load reads cid only inside an id
     * entry.
     */
    private static class OwnerRecord {
        int nextId = 1;
        final Map<UUID, Integer> wolfIds = new HashMap<>();
        final Map<UUID, String> customIds = new HashMap<>();
        final List<StoredWolf> stored = new ArrayList<>();
    }

    private final Map<UUID, OwnerRecord> owners = new HashMap<>();

    /** Assign the next per-owner id for a wolf, or return its existing id. */
    public int assignId(UUID owner, UUID wolfUuid) {
        // For a new owner the first wolf gets 1 and nextId becomes 2; asking again for that wolf
        // returns 1 without marking dirty, and a second wolf gets 2.
        OwnerRecord rec = owners.computeIfAbsent(owner, k -> new OwnerRecord());
        Integer existing = rec.wolfIds.get(wolfUuid);
        if (existing != null) return existing;
        int id = rec.nextId++;
        rec.wolfIds.put(wolfUuid, id);
        setDirty();
        return id;
    }

    /** The durable player-facing id for a wolf, or null if unregistered. */
    @Nullable
    public Integer getId(UUID owner, UUID wolfUuid) {
        OwnerRecord rec = owners.get(owner);
        return rec != null ? rec.wolfIds.get(wolfUuid) : null;
    }

    /** Drop a wolf's registration (on death). Ids are never reused. */
    public void onWolfDeath(UUID owner, UUID wolfUuid) {
        OwnerRecord rec = owners.get(owner);
        // Marks dirty only when the wolf was registered; nextId is left as it is.
        if (rec != null && rec.wolfIds.remove(wolfUuid) != null) {
            rec.customIds.remove(wolfUuid);
            setDirty();
        }
    }

    /**
     * Re-point an id record from one entity uuid to another, carrying the numeric id
     * and any custom id.
     */
    public void reassignUuid(UUID owner, UUID oldUuid, UUID newUuid) {
        OwnerRecord rec = owners.get(owner);
        if (rec == null) return;
        // An unregistered old UUID changes nothing; if newUuid already had an id, it is replaced
        // by the carried one.
        Integer id = rec.wolfIds.remove(oldUuid);
        if (id != null) {
            rec.wolfIds.put(newUuid, id);
            String custom = rec.customIds.remove(oldUuid);
            if (custom != null) rec.customIds.put(newUuid, custom);
            setDirty();
        }
    }

    /**
     * Set or clear (null or blank) a wolf's custom id. The numeric id is unchanged.
     * Does nothing if the wolf isn't registered.
     */
    public void setCustomId(UUID owner, UUID wolfUuid, @Nullable String customId) {
        OwnerRecord rec = owners.get(owner);
        if (rec == null || !rec.wolfIds.containsKey(wolfUuid)) return;
        // Whitespace-only text clears the custom id just like null does.
        if (customId == null || customId.isBlank()) {
            rec.customIds.remove(wolfUuid);
        } else {
            rec.customIds.put(wolfUuid, customId);
        }
        setDirty();
    }

    @Nullable
    public String getCustomId(UUID owner, UUID wolfUuid) {
        OwnerRecord rec = owners.get(owner);
        return rec != null ? rec.customIds.get(wolfUuid) : null;
    }

    /** The id shown to the player: custom id if set, else "#N". */
    public String getDisplayId(UUID owner, UUID wolfUuid) {
        String custom = getCustomId(owner, wolfUuid);
        if (custom != null) return custom;
        Integer id = getId(owner, wolfUuid);
        // A custom id "Rex" gives "Rex", numeric id 3 with no custom id gives "#3", and an
        // unregistered wolf gives "?".
        return id != null ? "#" + id : "?";
    }

    /** Store a batch of captured wolves for an owner. */
    public void store(UUID owner, List<StoredWolf> wolves) {
        // An empty batch returns before a record is created or the data is marked dirty.
        if (wolves.isEmpty()) return;
        OwnerRecord rec = owners.computeIfAbsent(owner, k -> new OwnerRecord());
        rec.stored.addAll(wolves);
        setDirty();
    }

    /** Take and clear an owner's stored wolves. */
    public List<StoredWolf> takeStored(UUID owner) {
        OwnerRecord rec = owners.get(owner);
        if (rec == null || rec.stored.isEmpty()) return List.of();
        // The copy is taken before clearing, so the returned list keeps the wolves.
        List<StoredWolf> out = new ArrayList<>(rec.stored);
        rec.stored.clear();
        setDirty();
        return out;
    }

    public boolean hasStored(UUID owner) {
        OwnerRecord rec = owners.get(owner);
        return rec != null && !rec.stored.isEmpty();
    }

    // ----- nbt -----

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, OwnerRecord> entry : owners.entrySet()) {
            OwnerRecord rec = entry.getValue();
            // A record that has handed out ids keeps its next_id even with no wolves left.
            if (rec.nextId == 1 && rec.wolfIds.isEmpty() && rec.stored.isEmpty()) continue;

            CompoundTag ownerTag = new CompoundTag();
            ownerTag.put("owner", NbtUtils.createUUID(entry.getKey()));
            ownerTag.putInt("next_id", rec.nextId);

            ListTag idList = new ListTag();
            for (Map.Entry<UUID, Integer> e : rec.wolfIds.entrySet()) {
                CompoundTag idTag = new CompoundTag();
                idTag.put("wolf", NbtUtils.createUUID(e.getKey()));
                idTag.putInt("id", e.getValue());
                String custom = rec.customIds.get(e.getKey());
                // A custom id is written inside its wolf's id entry, so load only ever restores it
                // alongside a numeric id.
                if (custom != null) idTag.putString("cid", custom);
                idList.add(idTag);
            }
            ownerTag.put("ids", idList);

            ListTag storedList = new ListTag();
            for (StoredWolf wolf : rec.stored) {
                storedList.add(wolf.save(provider));
            }
            ownerTag.put("stored", storedList);
            list.add(ownerTag);
        }
        tag.put("owners", list);
        return tag;
    }

    public static WolfSavedData load(CompoundTag tag, HolderLookup.Provider provider) {
        WolfSavedData data = new WolfSavedData();
        ListTag list = tag.getList("owners", Tag.TAG_COMPOUND);
        for (Tag t : list) {
            CompoundTag ownerTag = (CompoundTag) t;
            UUID owner = NbtUtils.loadUUID(ownerTag.get("owner"));
            OwnerRecord rec = new OwnerRecord();
            // A missing or zero next_id reads as 0 and is raised to 1, so ids still start at 1.
            rec.nextId = Math.max(1, ownerTag.getInt("next_id"));

            ListTag idList = ownerTag.getList("ids", Tag.TAG_COMPOUND);
            for (Tag it : idList) {
                CompoundTag idTag = (CompoundTag) it;
                UUID wolfUuid = NbtUtils.loadUUID(idTag.get("wolf"));
                // Ids are taken as written; nextId is not recomputed from them.
                rec.wolfIds.put(wolfUuid, idTag.getInt("id"));
                if (idTag.contains("cid")) rec.customIds.put(wolfUuid, idTag.getString("cid"));
            }

            ListTag storedList = ownerTag.getList("stored", Tag.TAG_COMPOUND);
            for (Tag st : storedList) {
                // Each snapshot is rebuilt through StoredWolf.load with the same registry provider
                // used to save it.
                rec.stored.add(StoredWolf.load((CompoundTag) st, provider));
            }

            // If two entries share an owner UUID, the later one replaces the earlier.
            data.owners.put(owner, rec);
        }
        return data;
    }
}
