// Stand-in for Iron's Spellbooks' ISpellContainer (not served here): spells stored in an item's custom data.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public interface ISpellContainer {
    String TAG = "ISB_Spells";

    List<SpellSlot> getActiveSpells();

    default SpellData getSpellAtIndex(int index) {
        for (SpellSlot slot : getActiveSpells()) {
            if (slot.index() == index) return slot.spellData();
        }
        return null;
    }

    default boolean isEmpty() {
        return getActiveSpells().isEmpty();
    }

    static boolean isSpellContainer(ItemStack stack) {
        // This stub keeps spells as a list in custom data, while Iron's Spellbooks stores them in
        // its own spell container data component.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().contains(TAG);
    }

    /** The spells in the stack's data; unknown spell ids are left out. */
    static ISpellContainer get(ItemStack stack) {
        List<SpellSlot> slots = new ArrayList<>();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data != null) {
            ListTag list = data.copyTag().getList(TAG, Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.getCompound(i);
                AbstractSpell spell = SpellRegistry.getSpell(entry.getString("id"));
                if (spell != null) slots.add(new SpellSlot(new SpellData(spell, entry.getInt("level")), entry.getInt("index")));
            }
        }
        List<SpellSlot> view = List.copyOf(slots);
        return () -> view;
    }

    /** Writes a one-spell scroll container into the stack's data. */
    static void createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
        CompoundTag entry = new CompoundTag();
        entry.putString("id", spell.getSpellId());
        entry.putInt("level", level);
        entry.putInt("index", 0);
        ListTag list = new ListTag();
        list.add(entry);
        tag.put(TAG, list);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
