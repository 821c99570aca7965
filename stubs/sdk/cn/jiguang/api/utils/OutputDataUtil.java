// Stand-in for the JCore SDK (cn.jiguang.api.utils): big-endian packet writer, written from the in-tree callers.
package cn.jiguang.api.utils;

import java.nio.ByteBuffer;

public class OutputDataUtil {
    private final ByteBuffer buffer;

    public OutputDataUtil(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
    }

    public void writeU8(int v) {
        buffer.put((byte) v);
    }

    public void writeU16(int v) {
        buffer.putShort((short) v);
    }

    public void writeU16At(int v, int pos) {
        buffer.putShort(pos, (short) v);
    }

    public void writeU32(long v) {
        buffer.putInt((int) v);
    }

    public void writeU64(long v) {
        buffer.putLong(v);
    }

    // A 16-bit length, then the bytes.
    public void writeByteArrayincludeLength(byte[] bytes) {
        writeU16(bytes.length);
        buffer.put(bytes);
    }

    public int current() {
        return buffer.position();
    }

    public byte[] toByteArray() {
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }
}
