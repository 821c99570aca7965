// Stand-in for the JCore SDK (cn.jiguang.core.protocol.packet.codec): reads the 24-byte header and the body of a reply packet.
package cn.jiguang.core.protocol.packet.codec;

import cn.jiguang.api.JResponse;
import cn.jiguang.core.protocol.packet.LoginResponse;
import cn.jiguang.core.protocol.packet.RegisterResponse;
import cn.jiguang.executor.crypto.AesCipher;

import java.nio.ByteBuffer;

public class PacketDecoder {
    // Header: length u16 (top bit = encrypted body), command u8, version u8, rid u64, sid u32, juid u64.
    public static JResponse decode(byte[] packet) {
        try {
            ByteBuffer in = ByteBuffer.wrap(packet);
            int lengthField = in.getShort() & 0xffff;
            boolean encrypted = (lengthField & 0x8000) != 0;
            int length = Math.min(lengthField & 0x7fff, packet.length);
            int command = in.get();
            in.get();
            long rid = in.getLong();
            in.getInt();
            in.getLong();
            byte[] body = new byte[length - 24];
            in.get(body);
            if (encrypted) {
                body = AesCipher.decryptBytes(AesCipher.getLastToken(), body);
                if (body == null) {
                    return null;
                }
            }
            switch (command) {
                case 0:
                    return new RegisterResponse(command, rid, ByteBuffer.wrap(body));
                case 1:
                    return new LoginResponse(command, rid, ByteBuffer.wrap(body));
                default:
                    return new JResponse(command, rid);
            }
        } catch (RuntimeException e) {
            return null;
        }
    }
}
