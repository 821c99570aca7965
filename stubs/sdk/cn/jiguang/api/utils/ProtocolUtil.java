// Stand-in for the JCore SDK (cn.jiguang.api.utils): fills fixed fields of the SIS request packet.
package cn.jiguang.api.utils;

public class ProtocolUtil {
    public static void fillStringData(byte[] packet, String value, int offset) {
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, packet, offset, Math.min(bytes.length, packet.length - offset));
    }

    // Big-endian 32-bit int.
    public static void fillIntData(byte[] packet, int value, int offset) {
        packet[offset] = (byte) (value >>> 24);
        packet[offset + 1] = (byte) (value >>> 16);
        packet[offset + 2] = (byte) (value >>> 8);
        packet[offset + 3] = (byte) value;
    }
}
