// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (host), not the real class: only the members this mod uses.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Real encodings over a netty ByteBuf. The real class is itself a ByteBuf; this one forwards only the ByteBuf calls the mod makes. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    /** writeCollection */ public <T> void m_236828_(Collection<T> c, Writer<T> w) { m_130130_(c.size()); for (T t : c) w.accept(this, t); }
    /** readCollection */ public <T, C extends Collection<T>> C m_236838_(java.util.function.IntFunction<C> factory, Reader<T> r) {
        int n = m_130242_(); C c = factory.apply(n); for (int i = 0; i < n; i++) c.add(r.apply(this)); return c;
    }
    /** readList */ public <T> List<T> m_236845_(Reader<T> r) { return m_236838_(ArrayList::new, r); }

    /** readVarInt */ public int m_130242_() {
        int value = 0, shift = 0; byte b;
        do { b = source.readByte(); value |= (b & 0x7F) << shift; shift += 7; if (shift > 35) throw new RuntimeException("VarInt too big"); } while ((b & 0x80) != 0);
        return value;
    }
    /** writeVarInt */ public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { source.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        source.writeByte(v); return this;
    }
    /** writeUUID */ public FriendlyByteBuf m_130077_(UUID id) { source.writeLong(id.getMostSignificantBits()); source.writeLong(id.getLeastSignificantBits()); return this; }
    /** readUUID */ public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }
    /** writeEnum */ public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    /** readEnum */ public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
    /** writeUtf */ public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    /** writeUtf */ public FriendlyByteBuf m_130072_(String s, int max) {
        // An oversized string throws IllegalArgumentException in this stub, while the real class
        // throws netty's EncoderException, so code that catches that type would not catch these.
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > max * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + max * 3 + ")");
        m_130130_(bytes.length); source.writeBytes(bytes); return this;
    }
    /** readUtf */ public String m_130277_() { return m_130136_(32767); }
    /** readUtf */ public String m_130136_(int max) {
        int len = m_130242_();
        // A bad length or an over-long string throws IllegalStateException in this stub, where the
        // real class throws netty's DecoderException with the same messages.
        if (len > max * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + max * 3 + ")");
        if (len < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String s = source.toString(source.readerIndex(), len, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + len);
        if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public FriendlyByteBuf readBytes(byte[] dst) { source.readBytes(dst); return this; }
    public int readableBytes() { return source.readableBytes(); }
    public boolean isReadable() { return source.isReadable(); }

    @FunctionalInterface public interface Writer<T> extends BiConsumer<FriendlyByteBuf, T> { }
    @FunctionalInterface public interface Reader<T> extends Function<FriendlyByteBuf, T> { }
}
