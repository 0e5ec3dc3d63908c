// Stand-in for Minecraft 1.20.1: the numeric NBT values (byte, int, long, float, double).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte type;
    private final Number value;

    NumericTag(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    static NumericTag read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case TAG_BYTE -> new NumericTag(type, in.readByte());
            case TAG_INT -> new NumericTag(type, in.readInt());
            case TAG_LONG -> new NumericTag(type, in.readLong());
            case TAG_FLOAT -> new NumericTag(type, in.readFloat());
            default -> new NumericTag(type, in.readDouble());
        };
    }

    public Number value() {
        return value;
    }

    @Override
    public byte getId() {
        return type;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return value.toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (type) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.type == type && n.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
