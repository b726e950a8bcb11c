/*
 * Turns a tamed wolf into an immutable snapshot of its variant, health, name, collar colour,
 * sitting state, body armor, mainhand item, two curio slots and persistent data, and can later
 * build a new wolf tamed to a given player from it. capture copies the stacks and persistent data,
 * and spawn copies them again, so the live wolf, the snapshot and each rebuilt wolf never share
 * mutable stacks. spawn only builds the entity: it does not position it or add it to the level,
 * and the new wolf has its own entity UUID rather than wolfUuid. save and load convert to and from
 * an NBT compound, omitting empty or absent parts that load then restores as empty values.
 */
package org.selmelix.gtfrcore.hero_wolf.data;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

import org.selmelix.gtfrcore.hero_wolf.mixin.WolfAccessor;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * A snapshot of a tamed wolf's state that can be saved to NBT and later used to
 * spawn an equivalent wolf for its owner.
 */
public class StoredWolf {
    private final UUID wolfUuid;            // original entity uuid
    private final int id;                   // durable player-facing id
    private final ResourceLocation variant; // wolf variant
    private final float health;
    @Nullable private final Component customName;
    private final DyeColor collarColor;
    private final boolean sitting;
    private final ItemStack bodyArmor;      // wolf armor item, or empty
    private final ItemStack weapon;         // mainhand, or empty
    private final CompoundTag curios;       // serialized curio slots, empty if none
    private final CompoundTag persistentData; // the wolf's persistent data

    /**
     * Only these two curio slot ids are captured and restored; any other curio slot on the wolf is
     * ignored by both captureCurios and restoreCurios.
     */
    private static final List<String> CURIO_SLOTS = List.of("wolf_charm", "wolf_skill");

    /**
     * Instances come only from capture or load; references are stored as given, so callers pass
     * copies or freshly parsed values.
     */
    private StoredWolf(UUID wolfUuid, int id, ResourceLocation variant, float health,
                       @Nullable Component customName, DyeColor collarColor, boolean sitting,
                       ItemStack bodyArmor, ItemStack weapon, CompoundTag curios, CompoundTag persistentData) {
        this.wolfUuid = wolfUuid;
        this.id = id;
        this.variant = variant;
        this.health = health;
        this.customName = customName;
        this.collarColor = collarColor;
        this.sitting = sitting;
        this.bodyArmor = bodyArmor;
        this.weapon = weapon;
        this.curios = curios;
        this.persistentData = persistentData;
    }

    // ----- capture -----

    public static StoredWolf capture(Wolf wolf, int id) {
        // Falls back to the pale variant if the variant holder has no key.
        ResourceLocation variant = wolf.getVariant().unwrapKey()
                .map(ResourceKey::location)
                .orElse(ResourceLocation.withDefaultNamespace("pale"));

        return new StoredWolf(
                wolf.getUUID(),
                id,
                variant,
                wolf.getHealth(),
                wolf.getCustomName(),
                wolf.getCollarColor(),
                wolf.isInSittingPose(),
                wolf.getBodyArmorItem().copy(),
                wolf.getMainHandItem().copy(),
                captureCurios(wolf),
                wolf.getPersistentData().copy());
    }

    /**
     * Returns an empty tag if the wolf has no curios inventory, and leaves out any listed slot the
     * wolf lacks; restoreCurios treats an absent key as nothing to restore.
     */
    private static CompoundTag captureCurios(Wolf wolf) {
        CompoundTag tag = new CompoundTag();
        CuriosApi.getCuriosInventory(wolf).ifPresent(handler -> {
            for (String slot : CURIO_SLOTS) {
                handler.getStacksHandler(slot).ifPresent(sh -> tag.put(slot, sh.getStacks().serializeNBT(wolf.level().registryAccess())));
            }
        });
        return tag;
    }

    // ----- accessors -----

    public UUID getWolfUuid() {
        return wolfUuid;
    }

    public int getId() {
        return id;
    }

    // ----- respawn -----

    public Wolf spawn(ServerLevel level, ServerPlayer owner) {
        // A fresh entity gets a new UUID, so the snapshot's wolfUuid no longer matches it;
        // WolfSavedData.reassignUuid can move an id record between UUIDs.
        Wolf wolf = new Wolf(EntityType.WOLF, level);

        // If the registry or the stored variant key can't be found, the variant chosen by the
        // constructor is kept.
        level.registryAccess().registry(Registries.WOLF_VARIANT)
                .ifPresent(reg -> reg.getHolder(ResourceKey.create(Registries.WOLF_VARIANT, variant))
                        .ifPresent(wolf::setVariant));

        // Taming comes before the health step so the clamp below reads the max health in effect
        // after taming.
        wolf.tame(owner);

        // A stored health of zero or less, for example a tag missing "health" read as 0, gives
        // full health; with a max of 40, a stored 50 becomes 40 and 12.5 stays 12.5.
        wolf.setHealth(health > 0 ? Math.min(health, wolf.getMaxHealth()) : wolf.getMaxHealth());

        if (customName != null) wolf.setCustomName(customName);
        ((WolfAccessor) wolf).hero_wolf$setCollarColor(collarColor);

        // Copies keep the snapshot's own stacks untouched, so the same snapshot can be spawned
        // more than once.
        if (!bodyArmor.isEmpty()) wolf.setBodyArmorItem(bodyArmor.copy());
        if (!weapon.isEmpty()) {
            // The restored weapon is never dropped.
            wolf.setItemSlot(EquipmentSlot.MAINHAND, weapon.copy());
            wolf.setDropChance(EquipmentSlot.MAINHAND, 0f);
        }

        restoreCurios(wolf);

        if (!persistentData.isEmpty()) {
            // Merging adds the saved keys onto the new wolf's persistent data, replacing any key
            // of the same name.
            wolf.getPersistentData().merge(persistentData.copy());
        }

        wolf.setOrderedToSit(sitting);
        return wolf;
    }

    /**
     * Skips all work when nothing was captured; for each known slot present in the tag, the wolf's
     * stack handler is overwritten from NBT, and a slot the new wolf lacks is skipped silently.
     */
    private void restoreCurios(Wolf wolf) {
        if (curios.isEmpty()) return;
        CuriosApi.getCuriosInventory(wolf).ifPresent(handler -> {
            for (String slot : CURIO_SLOTS) {
                if (curios.contains(slot)) {
                    handler.getStacksHandler(slot).ifPresent(sh ->
                            sh.getStacks().deserializeNBT(wolf.level().registryAccess(), curios.getCompound(slot)));
                }
            }
        });
    }

    // ----- nbt -----

    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.put("uuid", NbtUtils.createUUID(wolfUuid));
        tag.putInt("id", id);
        tag.putString("variant", variant.toString());
        tag.putFloat("health", health);
        if (customName != null) {
            tag.putString("name", Component.Serializer.toJson(customName, provider));
        }
        // The collar is stored as the dye's numeric id in one byte and read back with
        // DyeColor.byId.
        tag.putByte("collar", (byte) collarColor.getId());
        tag.putBoolean("sitting", sitting);
        // Empty stacks are left out; load reads a missing key as ItemStack.EMPTY.
        if (!bodyArmor.isEmpty()) tag.put("armor", bodyArmor.save(provider));
        if (!weapon.isEmpty()) tag.put("weapon", weapon.save(provider));
        // Copies are written so later edits to the returned tag don't alter this snapshot.
        if (!curios.isEmpty()) tag.put("curios", curios.copy());
        if (!persistentData.isEmpty()) tag.put("persistent", persistentData.copy());
        return tag;
    }

    public static StoredWolf load(CompoundTag tag, HolderLookup.Provider provider) {
        UUID wolfUuid = NbtUtils.loadUUID(tag.get("uuid"));
        int id = tag.getInt("id");
        // The variant is parsed from its string form; spawn resolves it against the wolf variant
        // registry.
        ResourceLocation variant = ResourceLocation.parse(tag.getString("variant"));
        float health = tag.getFloat("health");
        Component customName = tag.contains("name")
                ? Component.Serializer.fromJson(tag.getString("name"), provider)
                : null;
        DyeColor collarColor = DyeColor.byId(tag.getByte("collar"));
        boolean sitting = tag.getBoolean("sitting");
        ItemStack bodyArmor = tag.contains("armor")
                ? ItemStack.parse(provider, tag.get("armor")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        ItemStack weapon = tag.contains("weapon")
                ? ItemStack.parse(provider, tag.get("weapon")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        // Missing compounds become new empty tags, so spawn and save see isEmpty and skip them.
        CompoundTag curios = tag.contains("curios") ? tag.getCompound("curios") : new CompoundTag();
        CompoundTag persistent = tag.contains("persistent") ? tag.getCompound("persistent") : new CompoundTag();

        return new StoredWolf(wolfUuid, id, variant, health, customName, collarColor, sitting,
                bodyArmor, weapon, curios, persistent);
    }
}
