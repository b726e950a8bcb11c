// Stand-in for Minecraft's numeric NBT tag (not served here): one number, read back as any number type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() { return getAsNumber().intValue(); }
    public long getAsLong() { return getAsNumber().longValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    public byte getAsByte() { return getAsNumber().byteValue(); }

    @Override
    public Tag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (getId()) {
            case TAG_BYTE -> out.writeByte(getAsByte());
            case TAG_SHORT -> out.writeShort(getAsNumber().shortValue());
            case TAG_INT -> out.writeInt(getAsInt());
            case TAG_LONG -> out.writeLong(getAsLong());
            case TAG_FLOAT -> out.writeFloat(getAsFloat());
            default -> out.writeDouble(getAsDouble());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.getId() == getId() && n.getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() { return Objects.hash(getId(), getAsNumber()); }

    /**
     * Prints the bare number, such as 5, where Minecraft's SNBT adds a type suffix like 5b or
     * 5.0d.
     */
    @Override
    public String toString() { return getAsNumber().toString(); }
}
