// Stand-in for the JCore SDK (cn.jiguang.core.protocol.packet.codec): encrypts a packet body with the in-tree AesCipher.
package cn.jiguang.core.protocol.packet.codec;

import cn.jiguang.executor.crypto.AesCipher;

public class PacketEncoder {
    // mode 0: register (key from the random offset), 1: login (key from the uid).
    public static byte[] encode(byte[] packet, int mode) {
        if (packet == null || packet.length < 24) {
            return null;
        }
        return AesCipher.encryptPacket(packet, mode);
    }
}
