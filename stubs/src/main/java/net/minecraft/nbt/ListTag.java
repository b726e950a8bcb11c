// Stand-in for Minecraft's ListTag (not served here): an ordered list of tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Accepts mixed element types, which Minecraft refuses, and a negative index throws in its getters
 * rather than giving the default.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() { return TAG_LIST; }

    public byte getElementType() { return isEmpty() ? TAG_END : get(0).getId(); }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.copy());
        return copy;
    }

    public CompoundTag getCompound(int i) {
        return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        return i < size() ? get(i).getAsString() : "";
    }

    public int getInt(int i) {
        return i < size() && get(i) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(size());
        for (Tag t : this) t.write(out);
    }
}
