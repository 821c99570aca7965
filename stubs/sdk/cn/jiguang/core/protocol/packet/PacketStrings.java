// Stand-in for the JCore SDK (cn.jiguang.core.protocol.packet): reads a 16-bit-length-prefixed string from a reply body.
package cn.jiguang.core.protocol.packet;

import java.nio.ByteBuffer;

final class PacketStrings {
    private PacketStrings() {
    }

    static String read(ByteBuffer body) {
        int len = body.getShort() & 0xffff;
        byte[] bytes = new byte[len];
        body.get(bytes);
        return new String(bytes);
    }
}
