// Stand-in for Minecraft 1.20.1: a typed NBT value; written and read in the NBT binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        return switch (type) {
            case TAG_BYTE, TAG_INT, TAG_LONG, TAG_FLOAT, TAG_DOUBLE -> NumericTag.read(type, in);
            case TAG_STRING -> StringTag.m_129297_(in.readUTF());
            case TAG_LIST -> ListTag.read(in, depth);
            case TAG_COMPOUND -> CompoundTag.read(in, depth);
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }
}
